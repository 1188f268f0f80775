/*
 * Runs the 04 exercise from Dia10's static fields as a countdown that redraws a seconds label and
 * a percentage bar every 100 ms. All control goes through the isPaused and isCanceled flags:
 * buttons and onPause set them, and the running timer cancels itself when it next sees them. Each
 * unpaused tick saves its remaining time in timeRemaining, and Continue starts a fresh timer from
 * that value. The arrows and a completed countdown each optionally speak a cue and then replace
 * the content_main container through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.pause.PausePageExercise4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia10.pause.PausePageExercise5;

/**
 * Timed exercise screen for the fourth exercise of Dia10. It counts down Dia10.timeSerie seconds,
 * then moves to PausePageExercise5. It can also be paused, resumed, or skipped to
 * PausePageExercise4 or PausePageExercise5.
 */
public class M4 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Read by every timer created in this fragment and written by the buttons and onPause; a tick
     * with isPaused or isCanceled set cancels its timer instead of drawing.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    String ejercicioNext;
    /**
     * Holds the remainder from the newest unpaused tick so Continue can restart there; it is 0
     * before any tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Whole seconds parsed from Dia10.timeSerie; a zero value would make the progress division
     * fail, so it must be positive.
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia10 must have these static fields populated before this view is created, since they
        // are read only here.
        ejercicio = Dia10.ejercicio04;
        desc = Dia10.desc04;
        gif = Dia10.gif04;
        video = Dia10.video04;
        ejercicioNext = Dia10.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Captured copies for the detail click handler, which passes the values as they stood at
        // view creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageViewTool = view.findViewById(R.id.ejer4);
        imageViewTool.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageViewTool.getLayoutParams();
        layoutParams.height = 100; // En píxeles
        LinearLayout linearLayoutTool = view.findViewById(R.id.info);
        linearLayoutTool.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Launching the detail activity pauses the countdown; on return, onStart revives
                // only the GIF, so the timer waits for Continue.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt rejects anything but a plain integer string with NumberFormatException,
        // aborting onCreateView.
        duration = Integer.parseInt(Dia10.timeSerie);
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                isPaused=false;
                isCanceled = false;

                // Continues from the saved remainder; a pause at 4,600 ms restarts a 4,600 ms
                // timer.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) { // Contador que se actualiza cada 100 milisegundos

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            // Seconds shown are floored: 4,600 ms shows 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Actualizar timeRemaining en cada tick
                            timeRemaining = millisUntilFinished;
                        }else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // With no stored "voz" value the default true applies, so the cue is spoken.
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(message);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(message);
                }
                // Setting the flag is the whole pause: the active timer cancels at its next tick
                // and timeRemaining stays at its last value.
                isPaused = true;
            }
        });

        ImageView siguiente = view.findViewById(R.id.left);
        siguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Raising both flags stops the old timer at its next tick, so it no longer writes
                // to views of the fragment being replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String palabra = ejercicio;
                    // Cue text is the pausa string with the exercise name appended directly; the
                    // resource itself must contain any space before the name.
                    ttsManager.initQueue(message+palabra);
                }
                // The left arrow announces the current exercise and opens PausePageExercise4; the
                // right arrow announces ejercicioNext and opens PausePageExercise5.
                loadFragment(new PausePageExercise4());
            }
        });

        ImageView nextImg = view.findViewById(R.id.right);
        nextImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String message = getResources().getString(R.string.pausa);
                    String palabra = ejercicioNext;
                    ttsManager.initQueue(message+palabra);
                }
                loadFragment(new PausePageExercise5());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the opposite end as its value drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Ready before the first timer starts; the handlers and onCountdownFinish only call it
        // after onCreateView returns.
        ttsManager.init(getContext());

        // The first timer is started last because its ticks need progressBar and textView. With
        // duration 45 it spans 45,000 ms in 100 ms steps.
        long totalTimeMillis = duration * 1000;
        new CountDownTimer(totalTimeMillis, 100) { // Contador que se actualiza cada 100 milisegundos

            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millis / (duration*10) gives the percent remaining: with duration 45 the
                    // divisor is 450, so 9,000 ms gives 20 and 45,000 ms gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Actualizar timeRemaining en cada tick
                    timeRemaining = millisUntilFinished;
                }else {
                    cancel();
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
        // The GIF restarts here, but the countdown stays paused until Continue is pressed.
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
        // Backgrounding pauses through the shared flag; the running timer then cancels itself on
        // its next tick.
        isPaused = true;
    }

    /**
     * Reached only when a countdown completes unpaused. It clears the bar, optionally whistles and
     * announces the next exercise, then shows PausePageExercise5.
     */
    private void onCountdownFinish() {
        // Explicitly zeroing the bar covers the small value the final tick may have left.
        progressBar.setProgress(0);
        // Reproducir el sonido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // The spoken cue is the pausa string with ejercicioNext, the 05 exercise, appended
        // directly.
        if (sharedPref.getBoolean("voz", true)) {
            String message = getResources().getString(R.string.pausa);
            String palabra = ejercicioNext;
            ttsManager.initQueue(message+palabra);
        }
        loadFragment(new PausePageExercise5());
    }
    public void loadFragment(Fragment fragment) {
        // Must be called while attached, since getActivity() is dereferenced; commit queues the
        // swap of content_main rather than applying it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
