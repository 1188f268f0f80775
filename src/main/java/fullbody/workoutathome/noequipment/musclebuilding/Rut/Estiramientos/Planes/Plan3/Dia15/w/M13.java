/*
 * Runs one timed exercise as a fragment. It reads the exercise name, description, GIF and video
 * for slot 13 from static fields of Dia15, shows the title and the animated GIF, and counts down
 * Dia15.timeSerie seconds in 100 ms ticks on a label and a progress bar. Pause, the info screen
 * and the skip buttons all work by raising isPaused or isCanceled; a running timer checks these on
 * its next tick and cancels itself. The continue button builds a fresh timer from timeRemaining.
 * When the count ends, or on right, it can whistle and speak the next exercise name, then swaps
 * P14 into R.id.content_main; left swaps in P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia15.p.P14;

public class M13 extends Fragment {

    /**
     * Exercise length in seconds, parsed from Dia15.timeSerie. Every timer's progress formula
     * divides by it, and the first timer is built only after it is set.
     */
    private int duration;


    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private GifImageView gifImageView;

    /**
     * These are flags shared by every timer this fragment starts. A timer stops only when one of
     * them is true at its next tick, so setting them is how pause, info, skip and onPause halt the
     * count. Continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; continue restarts from this value. It stays
     * zero until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Dia15 keeps each exercise in numbered static fields. This fragment takes slot 13, and
        // ejercicioNext takes the name from slot 14 for the announcement made on the way to P14.
        ejercicio = Dia15.ejercicio13;
        desc = Dia15.desc13;
        gif = Dia15.gif13;
        video = Dia15.video13;
        ejercicioNext = Dia15.ejercicio14;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        // Inicializa el GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);


        // Carga el archivo GIF
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the anonymous info listener capture the values read above.
        final String titleExtra = ejercicio;
        final String descExtra = desc;
        final String gifExtra = gif;
        final String videoExtra = video;

        ImageView imageView13 = view.findViewById(R.id.ejer13);
        imageView13.setImageResource(R.drawable.ic_tool_8);

        // Set the height of the ImageView to 100 pixels
        ViewGroup.LayoutParams params = imageView13.getLayoutParams();
        params.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and halts the countdown before DetailActCls opens. Coming back
                // does not resume the count; the user has to press continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleExtra);
                intent.putExtra("desc", descExtra);
                intent.putExtra("gif", gifExtra);
                intent.putExtra("video", videoExtra);
                startActivity(intent);
            }
        });


        // The default preferences give two switches used here: "voz" for spoken cues and "pito"
        // for the whistle. Each is treated as on when it is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // If Dia15.timeSerie is not a decimal integer, this throws NumberFormatException and view
        // creation fails.
        duration = Integer.parseInt(Dia15.timeSerie);


        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last recorded remaining time, not the full duration, so the
                // label and bar continue from where the pause left them.
                long time = timeRemaining;
                new CountDownTimer(time, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With duration 30, 30000 ms left
                            // gives 30000 / 300 = 100, and 15000 ms left gives 50.
                            int remainingTime = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(remainingTime);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(pause);
                }
            }
        });

        ImageView pauseButton = view.findViewById(R.id.pausa);
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag is set here. The timer runs until its next tick sees the flag, at
                // most 100 ms later, and that tick leaves timeRemaining unchanged.
                isPaused = true;
            }
        });

        ImageView leftButton = view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // counting on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // The local shadows the field. The spoken text is the pausa string followed by
                    // this exercise's own name, not the next one.
                    String ejercicio = M13.this.ejercicio;
                    ttsManager.initQueue(pause+ejercicio);
                }

                Fragment newFragment = new P13();
                loadFragment(newFragment);
            }
        });

        ImageView rightButton = view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    // Announces the next exercise with the same text onCountdownFinish uses, then
                    // loads P14 directly.
                    String ejercicioNext = M13.this.ejercicioNext;
                    ttsManager.initQueue(pause+ejercicioNext);
                }
                Fragment newFragment = new P14();
                loadFragment(newFragment);

            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips its fill direction, so the falling value drains
        // from the opposite end.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // It is created after the listeners are attached but before the view is returned. Every
        // click therefore finds ttsManager already set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long milisD = duration * 1000;
        new CountDownTimer(milisD, 100) {
            public void onTick(long millisUntilFinished) {

                // A tick that finds either flag set cancels the timer and writes nothing, leaving
                // timeRemaining at the previous tick's value for continue.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcular el valor de progreso en función de los milisegundos restantes
                    int remainingTime = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(remainingTime);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
               onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Inicia la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detiene la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the foreground halts the countdown the way the pause button does, but with no
        // spoken cue. onStart restarts the GIF but not the timer.
        isPaused = true;
    }

    /**
     * The first timer and every resumed timer end here. It zeroes the bar, whistles if "pito" is
     * on, speaks pausa plus the next name if "voz" is on, then moves to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pause + ejercicioNext);
        }
        Fragment newFragment = new P14();
        loadFragment(newFragment);
    }

    /**
     * Replaces the content of R.id.content_main without adding to the back stack. getActivity()
     * must return the host, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
