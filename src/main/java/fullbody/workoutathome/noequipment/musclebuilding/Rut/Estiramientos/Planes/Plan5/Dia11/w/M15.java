/*
 * Runs exercise 15, the last timed step of Dia11: it shows the title and animation, counts down
 * Dia11.timeSerie seconds, and then shows MFinal. The timer callbacks and click handlers share
 * isPaused, isCanceled and timeRemaining. Flags make the running timer cancel itself on its next
 * tick, and continuar restarts from the saved time. There is no forward button here, so the only
 * ways on are back to P15 or the countdown ending, which shows the end text, stops the animation,
 * and plays the optional whistle and spoken end cue.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia11.exercise.MFinal;

public class M15 extends Fragment {
    private GifImageView gifImageView;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;

    /**
     * Set near the end of onCreateView; clicks and timer callbacks are its only users.
     */
    private TTSManager mTTSManager = null;
    /**
     * Every tick reads this; once true, the active timer cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back button and cleared by continuar, so leaving for P15 stops the timer
     * before it can load MFinal.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick, 0 before any tick; continuar uses it as the new
     * timer's length.
     */
    private long timeRemaining = 0;
    String ejercicio,desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Only exercise 15's data is read, with no next name, because this step leads to the final
        // screen and not to another exercise.
        ejercicio = Dia11.ejercicio15;
        desc = Dia11.desc15;
        gif = Dia11.gif15;
        video = Dia11.video15;

        final TextView tituloEjercicio = (TextView) root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the info listener for the detail screen's extras.
        final String titu=ejercicio;
        final String des=desc;
        final String g=gif;
        final String v=video;

        ImageView img = (ImageView) root.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_tool_8);
        // Layout params are in pixels, so the icon is a fixed 100 px tall.
        img.getLayoutParams().height=100;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the animation, pauses the countdown, and opens DetailActCls with the
                // titulo, desc, gif and video values.
                gifImageView.stopAnimation();
                Intent MActivity = new Intent(getContext(), DetailActCls.class);
                isPaused=true;
                MActivity.putExtra("titulo",titu);
                MActivity.putExtra("desc",des);
                MActivity.putExtra("gif",g);
                MActivity.putExtra("video",v);
                startActivity(MActivity);
            }
        });

        // Next, timeSerie must parse as a non-zero integer number of seconds: anything else throws
        // NumberFormatException, and 0 breaks the division done by each tick.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // obtener la duración del temporizador desde alguna fuente
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resuming builds a new timer of timeRemaining ms after clearing both flags.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Iniciar el CountDownTimer con el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    // Every 100 ms the label shows truncated whole seconds, so 999 ms shows 0.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage of duration still left: with duration 60 the divisor
                            // is 600, so 30000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // The timer ends itself here once a flag is set; timeRemaining keeps
                            // the last active value.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // Resume cue, spoken only if "voz" is on.
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_weiter);
                    mTTSManager.initQueue(temp);
                }
            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The flag set below makes the timer cancel itself on its next tick.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz",true)) {
                    String temp = getResources().getString(R.string.sn_pause);
                    mTTSManager.initQueue(temp);
                }
                // El usuario ha pausado el temporizador
                isPaused = true;
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // El usuario vuelve atrás
                isPaused = true;
                // Both flags are raised before the replace, so this timer cannot finish later and
                // load MFinal over P15.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String pausa= getResources().getString(R.string.pausa);
                    String temp = ejercicio;
                    // Announces the pausa string followed by this exercise's name.
                    mTTSManager.initQueue(pausa+temp);
                }
                // Volver a la pausa previa a este ejercicio
                Fragment fragment = new P15();
                loadFragment(fragment);
            }
        });

        ImageView right = root.findViewById(R.id.right);
        // Hidden because, as the last exercise, this step has nothing to skip forward to; the
        // countdown ending is the only way to MFinal.
        right.setVisibility(View.GONE);

        // obtener referencias a los elementos de la interfaz de usuario
        progressBar = root.findViewById(R.id.progressBar);
        // Rotated so the bar drains toward the opposite end.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // iniciar TTS
        mTTSManager = new TTSManager();
        mTTSManager.init(getContext());

        // Iniciar el CountDownTimer
        new CountDownTimer(duration * 1000, 100) {
            // The timer is duration * 1000 ms with 100 ms ticks, started once the views and TTS
            // its callbacks use have been assigned.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; the countdown resumes only through continuar.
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
        // El fragmento deja de estar en primer plano
        gifImageView.stopAnimation();
        // Being backgrounded pauses the countdown through the same flag as the pause button.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Unlike the earlier steps, the end text replaces the seconds and the animation stops
        // before the optional whistle and spoken end cue, then MFinal is loaded.
        progressBar.setProgress(0);
        textView.setText(R.string.end);
        gifImageView.stopAnimation();
        if (sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz",true)) {
            String temp = getResources().getString(R.string.end);
            mTTSManager.initQueue(temp);
        }
        Fragment fragment = new MFinal();
        loadFragment(fragment);
    }



    public void loadFragment(Fragment fragment) {
        // Requires an attached activity; commit schedules the content_main replacement instead of
        // applying it immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fragmentManager.beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
