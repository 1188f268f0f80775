/*
 * Runs a pausable countdown for one exercise, using the name, description, GIF, video and length
 * in seconds held in static fields of Dia09. onCreateView wires the buttons and then starts the
 * first timer. Every timer writes the shared fields textView, progressBar and timeRemaining. The
 * flags isPaused and isCanceled, set by the buttons and by onPause, make a running timer cancel
 * itself on its next tick. The continue button builds a fresh timer from the saved timeRemaining,
 * and a timer that reaches its end goes through onCountdownFinish, which, like the arrow buttons,
 * switches screens through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia09.pause.PausePage6;

/**
 * One timed exercise screen of day 09: shows exercise 05, counts down the series time, then moves
 * on to PausePage6. Left goes back to P5, right skips ahead to PausePage6.
 */
public class M5 extends Fragment {


    /**
     * Countdown label showing whole seconds left, so 12400 ms remaining displays as 12.
     */
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Filled from Dia09 in onCreateView; ejercicioNext is never shown on screen and is only spoken
     * by the voice cues.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    /**
     * Series length in seconds; it must be positive, because every tick divides by duration * 10.
     */
    private int duration;
    /**
     * Assigned near the end of onCreateView; the listeners read it only when clicked, which is
     * after onCreateView has returned.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;

    /**
     * onTick checks both flags together, so either one stops a running timer at its next tick;
     * only the continue button sets them back to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick, and the start value for a resumed timer; it
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0; // Tiempo restante


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Read once, when the view is created, so the screen shows whatever Dia09 holds at that
        // moment.
        ejercicio = Dia09.ejercicio05;
        desc = Dia09.desc05;
        gif = Dia09.gif05;
        video = Dia09.video05;

        ejercicioNext = Dia09.ejercicio06;
        TextView textView1 = view.findViewById(R.id.titulo);
        textView1.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the gif string into the view; the animation itself is started and stopped by
        // the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);


        // Final locals let the anonymous listener below capture these values as they are now.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView imageView = view.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so this is 100 px rather than 100 dp.
        imageView.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.stopAnimation(); // Detiene la reproducción del GIF


                // Pausing before the detail activity opens stops the countdown at its next tick;
                // coming back does not resume it, because only the continue button clears
                // isPaused.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        // Default preferences hold the "voz" switch that gates every spoken cue and the "pito"
        // switch that gates the whistle; both are read with true as the default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a whole number; for
        // example, "30" gives a 30-second series.
        duration = Integer.parseInt(Dia09.timeSerie);


        ImageView continuar =view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();

                // Both flags are cleared before the new timer starts, so its first tick is not
                // treated as paused.
                isPaused = false;
                isCanceled = false;


                // Crea un nuevo CountDownTimer con el tiempo restante y se inicia desde donde se pauso el primer CountDownTime

                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the time left to a 0–100 value: the total is duration * 1000
                            // ms, so dividing by duration * 10 gives a percentage. For a 30 s
                            // series with 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // This is the value the continue button resumes from. For example, a
                            // pause at 17300 ms resumes showing 17, with the bar at 57 for a 30 s
                            // series.
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            // The timer ends itself instead of idling; resuming always builds a
                            // new timer rather than restarting this one.
                            this.cancel(); // Cancela el timer
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.sn_weiter);

                    ttsManager.initQueue(nombreEjercicio);

                }



            }
        });

        ImageView pausar =view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation(); // Detiene la reproducción del GIF
                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.sn_pause);

                    ttsManager.initQueue(nombreEjercicio);

                }
                // The flag is set after the cue is queued, and the running timer stops on its next
                // tick, about 100 ms later.
                isPaused = true;
            }
        });

        ImageView left =view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both flags are set before the fragment is swapped, so this screen's timer
                // cancels on its next tick instead of reaching onCountdownFinish later.
                isPaused = true;
                isCanceled = true;

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreSiguiente = ejercicio;
                    // Joined with no separator: the pausa string followed directly by the current
                    // exercise's name.
                    String nombreCompleto = nombreEjercicio + nombreSiguiente;

                    ttsManager.initQueue(nombreCompleto);

                }


                // The left arrow leads to P5, while the right arrow and the end of the countdown
                // lead to PausePage6.
                loadFragment(new P5());

            }
        });

        ImageView right =view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (  sharedPref.getBoolean("voz", true)) {

                    String nombreEjercicio = getResources().getString(R.string.pausa);
                    String nombreSiguiente = ejercicioNext;
                    String nombreCompleto = nombreEjercicio + nombreSiguiente;

                    ttsManager.initQueue(nombreCompleto);

                }

                loadFragment(new PausePage6()); // siguiente ejercicio

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The 180° rotation flips the bar, so it fills from the opposite side and shrinks toward
        // it as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Started last, after textView, progressBar and ttsManager are set, because onTick and
        // onFinish use all three. duration * 1000 is computed in int.
        new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    this.cancel(); // Cancela el timer
                }

            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return  view;


    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, for example after returning
        // from the detail screen, while the countdown stays paused.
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
        // Leaving the foreground pauses the countdown; only the continue button starts it again.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero without being paused: clears the bar, plays the whistle if
     * "pito" is on, announces the next exercise, then shows PausePage6.
     */
    private void onCountdownFinish() {

        // The last tick can leave a small value on the bar, so it is zeroed explicitly.
        progressBar.setProgress(0);

        if (  sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (  sharedPref.getBoolean("voz", true)) {

            // Spoken only when "voz" is on: pausa followed by the name of the next exercise.
            String nombreEjercicio = getResources().getString(R.string.pausa);
            String nombreSiguiente = ejercicioNext;
            String nombreCompleto = nombreEjercicio + nombreSiguiente;

            ttsManager.initQueue(nombreCompleto);

        }


        // Same destination as the right arrow.
        loadFragment(new PausePage6());
    }

    /**
     * Replaces the fragment in content_main without adding it to the back stack, so the system
     * back button does not return here. It goes through getActivity(), so the fragment must still
     * be attached, and the commit runs asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Create fragment transaction
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();

        // Replacing fragment in fragment container
        ft.replace(R.id.content_main, fragment);


        // Commit changes
        ft.commit();
    }

}
