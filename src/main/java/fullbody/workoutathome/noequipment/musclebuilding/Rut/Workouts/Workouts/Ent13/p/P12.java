/*
 * Runs a rest countdown before the exercise held in Ent13Activity's ejercicio12 fields, then
 * replaces itself with M12. onCreateView loads the exercise data and pause length, wires the
 * buttons, and starts a timer that updates the seconds label and progress bar each tick. The state
 * shared by listeners and timers is isPaused, isCanceled and timeRemaining. Either flag makes the
 * active timer cancel itself on its next tick. Continue starts a new timer from the stored
 * timeRemaining. Left goes back to M11 and right skips ahead to M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.p;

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

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.Ent13Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent13.w.M12;

public class P12 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Rest length in seconds from Ent13Activity.timePause. It is also the scale for the progress
     * percentage.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, left, right and onPause. Only continue clears it.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left when the last unpaused tick ran. This is the starting point for the timer
     * created by continue.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name names the previous exercise (ejercicio11), spoken when going back. The rest
     * describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Ent13Activity's static fields at view creation, so they must already hold
        // values.
        ejercicio0Name = Ent13Activity.ejercicio11;
        ejercicioName = Ent13Activity.ejercicio12;
        ejercicioDesc = Ent13Activity.desc12;
        ejercicioGif = Ent13Activity.gif12;
        ejercicioVideo = Ent13Activity.video12;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this step in the routine: the ejer12 icon is tinted dark red and set to 100 pixels
        // tall.
        ImageView ejerciciosimg11 = view.findViewById(R.id.ejer12);
        ejerciciosimg11.setImageResource(R.drawable.ic_ejercicios);
        @ColorInt int selectedColor = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerciciosimg11.setColorFilter(selectedColor, android.graphics.PorterDuff.Mode.SRC_IN);
        ejerciciosimg11.getLayoutParams().height = 100;

        // Effectively final copies that the anonymous info listener can capture.
        String exerciseName = ejercicioName;
        String exerciseDesc = ejercicioDesc;
        String exerciseGif = ejercicioGif;
        String exerciseVideo = ejercicioVideo;
        LinearLayout layoutPausa = view.findViewById(R.id.info);
        layoutPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused while the detail screen is open. It does not resume by
                // itself afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", exerciseName);
                i.putExtra("desc", exerciseDesc);
                i.putExtra("gif", exerciseGif);
                i.putExtra("video", exerciseVideo);
                startActivity(i);
            }
        });

        TextView textView_title = view.findViewById(R.id.textPausa);
        textView_title.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException unless timePause is a decimal integer string.
        duration = Integer.parseInt(Ent13Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the shrinking progress value drains from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, "45" seconds becomes 45000 ms.
        long timeInMillis = duration * 1000;
        //Timer pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // This listener only raises isPaused. The running timer cancels itself on its next tick
        // and keeps timeRemaining.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Shadows the field name. It speaks the previous exercise before loading M11.
                    String ejercicioName = ejercicio0Name;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M11());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // P12.this reaches the field behind the shadowing local.
                    String ejercicioName = P12.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M12());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Continue clears both flags and counts down again from timeRemaining. When that timer
        // finishes it loads M12 without the whistle or speech cue.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Aquí seteamos el tiempo restante en el CountDownTimer
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // For example, with duration 45 and 9000 ms left: 9000 / 450 = 20
                            // percent.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante
                        } else {
                            this.cancel();
                        }
                    }
                    public void onFinish() {
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        // The initial countdown starts immediately with the full rest length.
        new CountDownTimer(timeInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el contador de tiempo cada 100ms
                    // calcula el progreso como un valor entre 0 y 100
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizamos el tiempo restante

                } else {
                    this.cancel(); // Cancela el timer actual si está en pausa o cancelado
                }
            }
            public void onFinish() {
                // The "pito" and "voz" preferences, each true when unset, gate the whistle and the
                // spoken next exercise name.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)) {
                    String ejercicioName = P12.this.ejercicioName;
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears whatever small value the last tick left on the bar.
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start(); // Inicia el nuevo timer

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only between onStart and onStop or onPause.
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
        // Backgrounding the screen stops the countdown at its next tick. Only continue restarts
        // it.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into the activity's content_main container. It needs an attached
     * fragment because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();

    }

}
