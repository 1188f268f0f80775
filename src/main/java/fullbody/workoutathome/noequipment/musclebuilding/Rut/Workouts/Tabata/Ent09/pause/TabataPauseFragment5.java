/*
 * Runs a rest countdown in the Tabata09Act routine. At view creation it reads the name of the
 * exercise before the rest, and the name, description, GIF and video of the exercise after it,
 * from static fields of Tabata09Act, then starts a timer of Tabata09Act.timePause seconds that
 * ticks every 100 ms. The timers cannot be suspended, so the isPaused and isCanceled flags are
 * shared with every tick: once either is set, the running timer cancels itself on its next tick,
 * and timeRemaining keeps the last value seen. The continue button builds a fresh timer from
 * timeRemaining, while the back and next buttons and the end of either timer swap this fragment
 * out through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.Tabata09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.TabataExerciseFragment4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent09.exercise.TabataExerciseFragment5;

public class TabataPauseFragment5 extends Fragment {
    /**
     * ejercicio0Name holds the exercise before this rest and is only spoken by the back button;
     * the other four describe the exercise that follows and are shown here or passed on to
     * DetailActCls.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif,ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private boolean isPaused = false;  // Variable para verificar si el temporizador está pausado
    private boolean isCanceled = false;  // Variable para verificar si el temporizador está cancelado
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; it stays 0 until
     * the first such tick and is the length of each timer the continue button builds.
     */
    private long timeRemaining = 0;  // Variable para almacenar el tiempo restante
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds; it sets the first timer's length and is the divisor of the progress
     * calculation in both timers.
     */
    private int duration;  // Set the duration you want (in seconds)

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // The values are copied once per view creation, so later changes to these Tabata09Act
        // fields do not reach a view already built.
        ejercicio0Name = Tabata09Act.ejercicio04;
        ejercicioName = Tabata09Act.ejercicio05;
        ejercicioDesc = Tabata09Act.desc05;
        ejercicioGif = Tabata09Act.gif05;
        ejercicioVideo = Tabata09Act.video05;


        // TextView nombre
        TextView nombre = (TextView) v.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);

        //GIF VIEW
        gifImageView = (GifImageView) v.findViewById(R.id.gifImageView);
        // The Glide request is bound to this fragment, so Glide drops it when the fragment is
        // destroyed.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //ICON
        ImageView imagen = v.findViewById(R.id.ejer5);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imagen.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout params are in pixels, so the icon is 100 px tall at any screen density.
        imagen.getLayoutParams().height = 100;

        // The info listener sends these snapshots taken at view creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;

        //infooo
        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen counts as a pause: the running timer cancels itself on
                // its next tick, and the countdown only restarts through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });

        //tv pause
        TextView tvPause = v.findViewById(R.id.textPausa);
        tvPause.setText(R.string.preparate);

        //sounds
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string, before any
        // timer is created.
        duration = Integer.parseInt(Tabata09Act.timePause);  // Set the duration you want (in seconds)
        // The bar is turned 180 degrees below, so as its progress falls it empties from the
        // opposite side.
        progressBar = v.findViewById(R.id.progressBar);
        // Rotate the progressBar by 180 degrees
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        // Every spoken cue in this fragment is queued on this one TTSManager.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed in int and then widened, e.g. 20 s gives 20000 ms.
        long millis = duration * 1000;  /// Set the duration you want (in milliseconds)

        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the flag is set here; the timer sees it at its next tick, about 100 ms
                // later at most, and cancels itself, leaving timeRemaining at the last value
                // shown.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // ----------------------------------------------------------------------------------------------------------------------------------------------------------------   ANT BUTTON
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the fragment is replaced, so any timer still scheduled
                // cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    // Back announces the previous exercise's name, not the one this rest leads to.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new TabataExerciseFragment4());

            }
        });
// ----------------------------------------------------------------------------------------------------------------------------------------------------------------   NEXT BUTTON
        ImageView right = v.findViewById(R.id.right);
        // Next skips the remaining rest and goes straight to TabataExerciseFragment5, announcing
        // its name first.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new TabataExerciseFragment5());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // A new timer is built on every press and lasts timeRemaining, e.g. a pause with
                // 7400 ms left gives a 7.4 s timer; the flags are cleared only after it is
                // constructed, just before start.
                CountDownTimer pause = new CountDownTimer(timeRemaining,100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está pausado
                        if (!isPaused && !isCanceled) {
                            // Mostrar el tiempo restante en segundos
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Actualizar el progreso de la ProgressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value is the share of the full rest still left, in percent: with
                            // duration 20 and 15000 ms left, 15000 / (20 * 10) = 75.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer ends without the whistle or spoken name that the first
                        // timer's onFinish gives; it only loads TabataExerciseFragment5.
                        loadFragment(new TabataExerciseFragment5());
                    }
                };
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                pause.start();
            }
        });


        // The first timer covers the full rest. Each tick shows whole seconds cut down by integer
        // division (15999 ms shows 15) and moves the bar.
        CountDownTimer countDownTimer = new CountDownTimer(millis,100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está pausado
                if (!isPaused && !isCanceled) {
                    // Mostrar el tiempo restante en segundos
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Actualizar el progreso de la ProgressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name each play only if their preference is true, and
                // both preferences count as true when unset.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // The bar is cleared here, so it reads empty even if the last tick left a small
                // value.
                progressBar.setProgress(0);
                loadFragment(new TabataExerciseFragment5());
            }
        };

        // Started at the end of onCreateView, so the countdown runs from view creation until it
        // finishes or a flag stops it.
        countDownTimer.start();

        return v;
    }


    @Override
    public void onStart(){
        super.onStart();
        // Only the GIF resumes; a timer stopped by onPause stays stopped until the continue button
        // is pressed.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop(){
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown just as the pause button does.
        isPaused = true;
    }

    public void loadFragment(Fragment i) {
        // getActivity() must be non-null, so this works only while the fragment is attached; the
        // new fragment replaces whatever is in content_main, this one included.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, i);
        // commit() is asynchronous, so the swap happens on a later pass of the main thread.
        transaction.commit();
    }

}
