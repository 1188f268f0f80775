/*
 * Shows the rest screen that comes before the exercise held in Tabata10Act's ejercicio06 fields.
 * It shows that exercise's name and looping GIF, read from static fields of Tabata10Act, and
 * counts down the rest length parsed from Tabata10Act.timePause. A CountDownTimer starts while the
 * view is built, and every 100 ms tick updates the seconds shown, the progress bar and
 * timeRemaining. The pause button, the info panel, navigation and onPause set flags that make the
 * running timer cancel itself on its next tick, and Continue starts a fresh timer from
 * timeRemaining. When a timer ends or next is pressed, M6 replaces this fragment, while previous
 * goes back to M5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.Tabata10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent10.exercise.M6;

public class P6 extends Fragment {

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Raised by pause, info, navigation and onPause; the running timer sees it on its next tick
     * and cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false; // Bandera para cancelar el temporizador
    /**
     * Milliseconds left at the last live tick, the starting value for the timer that Continue
     * creates.
     */
    private long timeRemaining = 0;

    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    /**
     * Name of the preceding exercise, announced when the previous button is pressed.
     */
    String ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // Tabata10Act's static fields must already hold this data when the fragment is created.
        ejercicio0Name = Tabata10Act.ejercicio05;
        ejercicioName = Tabata10Act.ejercicio06;
        ejercicioDesc = Tabata10Act.desc06;
        ejercicioGif = Tabata10Act.gif06;
        ejercicioVideo = Tabata10Act.video06;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicio = root.findViewById(R.id.ejer6);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        // Highlights this exercise's indicator with a dark red tint and a 100 pixel height.
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        // Captured once here for the info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The details activity covers this screen, so the countdown is paused first; only
                // Continue restarts it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds of rest; a non-integer timePause makes parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Tabata10Act.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 30 gives 30000 ms.
        final long timerDuration = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only the flag is set here; the timer cancels on its next tick with timeRemaining
                // at the last value shown.
                isPaused = true;
                // Voice cues are skipped only when "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String finishTime = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(finishTime);
                }
            }
        });

        ImageView previous = root.findViewById(R.id.left);
        previous.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name before returning to its screen.
                    String finishTime = ejercicio0Name;
                    ttsManager.initQueue(finishTime);
                }
                loadFragment(new M5());
            }
        });

        ImageView next = root.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Marcar el temporizador como cancelado
                if (sharedPref.getBoolean("voz", true)) {
                    // Ends the rest early, announcing the exercise that is about to start.
                    String finishTime = ejercicioName;
                    ttsManager.initQueue(finishTime);
                }
                loadFragment(new M6());
            }
        });

        ImageView start = root.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String finishTime = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(finishTime);
                }
                gifImageView.startAnimation();
                // Both flags must be cleared before the timer starts, or its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false; // Restablecer la bandera de cancelación
                // Counts down from the saved remainder rather than from the full rest length.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verificar si el temporizador está en pausa o cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Worked example: with 30 s of rest, 12000 ms left gives 12000 / 300 =
                            // 40 on a scale that starts at 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this one moves on without a whistle or a voice
                        // cue.
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        // Starts the rest immediately, ticking every 100 ms.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verificar si el temporizador está en pausa o cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Recorded on each live tick so that a pause can resume from this point.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle is off only when "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String finishTime = ejercicioName;
                    ttsManager.initQueue(finishTime);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF on return, e.g. from the details screen, while the countdown waits for
        // Continue.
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
        // Moving to the background pauses the countdown, which does not resume by itself.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of this one in the content_main container; the previous,
     * next and timer-end paths all go through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
