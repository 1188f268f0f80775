/*
 * Runs the timed pause shown before the exercise stored in the index-10 fields of M07Act, with
 * that exercise's title and animated GIF on screen. onCreateView reads the exercise data from
 * M07Act's static fields, wires the buttons and starts a countdown whose ticks update a seconds
 * label and a progress bar. When the countdown ends, a whistle and the exercise name are played
 * and M10 replaces this fragment. Buttons and lifecycle callbacks share the flags isPaused and
 * isCanceled to stop a running timer at its next tick. timeRemaining keeps the last active tick so
 * that the continue button can start a fresh timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.M07Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent07.exercise.M9;

public class P10 extends Fragment {
    /**
     * ejercicio0Name comes from ejercicio09 and is announced when the left button goes back to M9;
     * the other four fields describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private  TextView textView;
    /**
     * Pause length in whole seconds, parsed from M07Act.timePause; it also scales the progress
     * value on each tick.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick reads both flags, so setting either one cancels the running timer on its next
     * tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button starts its new
     * timer from this value.
     */
    private long timeRemaining=0;

    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name =M07Act.ejercicio09;
        ejercicioName = M07Act.ejercicio10;
        ejercicioDesc = M07Act.desc10;
        ejercicioGif = M07Act.gif10;
        ejercicioVideo = M07Act.video10;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Icono que indica nro ejercicio
        ImageView img = view.findViewById(R.id.ejer10);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, and it is set before the view is first laid out.
        img.getLayoutParams().height = 100;

        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen also sets isPaused, so the countdown stays stopped after
        // returning until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=  true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);


        // Both "voz" and "pito" default to true, so speech and whistle stay on unless they are
        // turned off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        duration = Integer.parseInt(M07Act.timePause); // Duración en segundos
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation draws the bar mirrored while it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // For example, a 30 second pause gives 30000 ms.
        long durationInMillis = duration * 1000;

        ImageView btnPause = view.findViewById(R.id.pausa);
        // Pausing only raises the flag; timeRemaining still holds the value from the last active
        // tick.
        btnPause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused=  true;
                if(sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        ImageView btnLeft = view.findViewById(R.id.left);
        // Going back sets isCanceled as well as isPaused, announces ejercicio0Name and loads M9
        // immediately.
        btnLeft.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Actualiza la variable cuando se cancela el temporizador
                if(sharedPref.getBoolean("voz", true)){
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }
                Fragment frm = new M9();
                loadFragment(frm);
            }
        });
        ImageView btnRight = view.findViewById(R.id.right);
        // Skips the rest of the pause: it stops the countdown, announces the upcoming exercise and
        // loads M10 without the whistle that normal completion plays.
        btnRight.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused=  true;
                isCanceled = true; // Actualiza la variable cuando se cancela el temporizador
                if(sharedPref.getBoolean("voz", true)){
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                Fragment frm = new M10();
                loadFragment(frm);
            }
        });
        ImageView btnContinue = view.findViewById(R.id.continuar);
        // Resuming clears both flags and starts a new timer from timeRemaining instead of
        // restarting the old one; its onFinish only loads M10, with no whistle or spoken name.
        btnContinue.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)){
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
                gifImageView.startAnimation();
                isPaused=false;
                isCanceled = false;
                // The tick body matches the first timer, so progress keeps using the full-pause
                // divisor and the bar continues from where it stopped.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) { // Verifica si no está en pausa y no se ha cancelado
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        }  else {
                            // Cancelar el temporizador si está en pausa
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        Fragment frm = new M10();
                        loadFragment(frm);
                    }
                }.start();
            }
        });
        // The first countdown starts as soon as the view is built, covering the whole pause with
        // 100 as the tick interval in ms.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica si no está en pausa y no se ha cancelado
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Dividing by duration*10 gives the percent of the pause left: with duration
                    // 30 the divisor is 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives
                    // 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante
                }  else {
                    // Cancelar el temporizador si está en pausa
                    cancel();
                }
            }
            @Override
            public void onFinish() {
                // Normal completion plays the optional whistle and name, resets the bar to 0 and
                // then replaces this fragment with M10.
                if(sharedPref.getBoolean("pito",true)){
                    SoundPool.playWhistle(P10.this.getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String strName = ejercicioName;
                    ttsManager.initQueue(strName);
                }
                progressBar.setProgress(0);
                Fragment frm = new M10();
                loadFragment(frm);
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause resumes only through the
        // continue button.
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
        // Leaving the screen halts the countdown at its next tick and keeps timeRemaining for a
        // later continue.
        isPaused = true;
    }

    /**
     * Replaces whatever occupies R.id.content_main in the host activity, including this fragment,
     * with the given one; commit schedules the change instead of running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
