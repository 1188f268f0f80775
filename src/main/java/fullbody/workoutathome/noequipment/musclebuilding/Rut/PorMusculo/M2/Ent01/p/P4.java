/*
 * Shows a rest countdown before the exercise whose name, description, GIF and video come from
 * M2_1Activity's static 04 fields, with the rest length in seconds parsed from
 * M2_1Activity.timePause. onCreateView wires the views and starts a timer that ticks every 100 ms,
 * updating the seconds label, the progress bar and timeRemaining. Pause, info, left, right and
 * onPause all set isPaused, and a running timer cancels itself on its next tick when it sees that
 * flag or isCanceled. Play clears both flags and starts a new timer from timeRemaining. A finished
 * countdown or the left or right button swaps another fragment into R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.M2_1Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent01.w.M4;

public class P4 extends Fragment {

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in seconds; it sets the first timer's length and is the base for the progress
     * value.
     */
    private int duration;

    /**
     * ejercicio0Name is only spoken by the left button; the other four describe the exercise shown
     * here and go to DetailActCls as extras.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;

    /**
     * Cleared only by the play button; each running timer checks it on every tick and cancels
     * itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right before they replace this fragment, so a timer still running stops
     * instead of updating views that are leaving.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a timer; play restarts from it, and it stays 0 if play is
     * pressed before any tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M2_1Activity.ejercicio03;
        ejercicioName = M2_1Activity.ejercicio04;
        ejercicioDesc = M2_1Activity.desc04;
        ejercicioGif = M2_1Activity.gif04;
        ejercicioVideo = M2_1Activity.video04;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView icono = rootView.findViewById(R.id.ejer4);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);// Establecer el color del icono
        ViewGroup.LayoutParams layoutParams = icono.getLayoutParams();// Obtener los parámetros de diseño del ImageView
        // The height of 100 is in pixels, written into the params object the view already holds.
        layoutParams.height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout vidconf = rootView.findViewById(R.id.info);
        // Stops the GIF and the countdown before opening the detail screen; on return the timer
        // stays stopped until play is pressed.
        vidconf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds: for "30" the first countdown runs 30000 ms.
        duration = Integer.parseInt(M2_1Activity.timePause); //propagará una excepción NumberFormatException si la cadena no es válida
        progressBar = rootView.findViewById(R.id.progressBar);
        // Turned 180 degrees, the bar drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long totalTimeInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only sets the flag; the running timer cancels on its next tick, leaving
        // timeRemaining at its last value.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Sets both flags so any running timer stops, announces ejercicio0Name when "voz" is true
        // or unset, and moves to M3 at once.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Like left, but announces this exercise and moves to M4.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M4());
            }
        });

        ImageView mplay = rootView.findViewById(R.id.continuar);
        mplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts; left set, it would cancel on
                // its first tick.
                isPaused = false;
                isCanceled = false;

                //timeRemaining contiene el tiempo restante en milisegundos cuando el temporizador se detuvo
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        }else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Still based on the full duration, so the bar resumes where it
                            // stopped: duration 30 with 12000 ms left gives 40.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this one moves to M4 with no whistle,
                        // voice cue or progress reset.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // y finalmente el CountDownTimer original
        new CountDownTimer(totalTimeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The first timer is never stored, so canceling here ends it for good; play starts
                // a separate timer instead.
                if (isPaused || isCanceled) {
                    cancel();
                }else {
                    // Truncated seconds: 29950 ms shows "29".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent left: duration 30 and 15000 ms give 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza el tiempo restante a medida que avanza la cuenta regresiva
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays when "pito" is true or unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Empties the bar, since the last tick can leave a small non-zero value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts; a countdown stopped by onPause waits for play.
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
        // Makes the running timer cancel on its next tick when the screen leaves the foreground.
        isPaused = true;

    }

    /**
     * Replaces the fragment in R.id.content_main of the host activity; with no addToBackStack
     * call, Back does not undo this transaction.
     */
    public void loadFragment(Fragment ejer) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.content_main, ejer);
        ft.commit();
    }
}
