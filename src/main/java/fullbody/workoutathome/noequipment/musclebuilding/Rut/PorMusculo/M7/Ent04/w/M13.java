/*
 * Runs one timed exercise of a routine as a Fragment: it takes exercise 13's title, description,
 * GIF and video, plus exercise 14's title, from static fields of M7_4Activity, plays the GIF and
 * counts down timeSerie seconds on a text readout and a progress bar. Every timer it starts shares
 * isPaused, isCanceled and timeRemaining: a tick either records the time left or, once a flag is
 * set, cancels its own timer, and the continue button starts a new timer from the recorded time.
 * Finishing or the right arrow moves on to P14, and the left arrow goes to P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.w;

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
import com.bumptech.glide.RequestManager;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.M7_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M7.Ent04.p.P14;

public class M13 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Length of the countdown in whole seconds, parsed from M7_4Activity.timeSerie; it must be
     * non-zero, since each tick divides by duration * 10.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;

    /**
     * Assigned near the end of onCreateView, after the listeners are attached; the listeners read
     * it only when clicked, and by then it is set.
     */
    private TTSManager ttsManager = null;
    /**
     * Setting this does not stop a timer at once: each timer checks it on its next 100 ms tick and
     * cancels itself then.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that updated the display; continue restarts from here. It
     * stays 0 until a first tick runs.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, ejercicioNext, video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics must already hold exercise data when this fragment is created; they are
        // read once per view creation, not refreshed.
        ejercicio = M7_4Activity.ejercicio13;
        desc = M7_4Activity.desc13;
        gif = M7_4Activity.gif13;
        video = M7_4Activity.video13;
        ejercicioNext = M7_4Activity.ejercicio14;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);

        final RequestManager glideManager = Glide.with(this);
        glideManager.load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView img = view.findViewById(R.id.ejer13);
        img.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = img.getLayoutParams();
        // LayoutParams sizes are raw pixels, so this is 100 px regardless of screen density; it is
        // changed before the view is first laid out.
        params.height = 100;

        LinearLayout detail = view.findViewById(R.id.info);
        detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Stopping here keeps the countdown from running behind DetailActCls; after
                // returning, onStart restarts the GIF but the timer waits for continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent=new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Obtener el valor de la preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // tiempo total en segundos
        duration = Integer.parseInt(M7_4Activity.timeSerie);

        // Botón continuar
        ImageView back = view.findViewById(R.id.continuar);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;


                // Resumes from the last tick: if paused at 12,400 ms, the new timer counts down
                // from 12,400 ms and the readout continues from 12.
                long timeRemainingSnapshot = timeRemaining;
                new CountDownTimer(timeRemainingSnapshot, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the full run still left: with duration 30, 15,000 ms left
                            // gives 15000 / (30 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }

                    }

                    public void onFinish() {
                       onCountdownFinish();
                    }
                }.start();

                // The spoken prompt depends on the "voz" preference; if it was never stored, it
                // counts as on.
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }



            }
        });

//---------------------------------------------------------------------------------------------

        // Obtener imagen de Pausa
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only the flag is set here; the running timer cancels itself on its next tick,
                // leaving timeRemaining for continue.
                gifImageView.stopAnimation();
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                isPaused = true;

            }
        });

//---------------------------------------------------------------------------------------------

        ImageView skipBack = view.findViewById(R.id.left);
        skipBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Setting the flags first makes the running timer cancel on its next tick instead
                // of updating views of a replaced fragment.
                isPaused = true;
                isCanceled = true;

                // text to speech------------------------------------------------------------------------------------
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.pausa);
                    String textTwo =  ejercicio;
                    // The pausa string is joined directly to this exercise's title, with no space
                    // added.
                    ttsManager.initQueue(text + textTwo);
                }

                // carga fragment de pausa---------------------------------------------------------------------------
                Fragment exercisePauseFragment = new P13();
                // The left arrow leads to P13, while finishing and the right arrow lead to P14.
                loadFragment(exercisePauseFragment);

            }
        });

//---------------------------------------------------------------------------------------------
// Obtener imagen right-----------------------------------------------------------------------------------------------

        ImageView skipForward = view.findViewById(R.id.right);
        skipForward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                // text to speech------------------------------------------------------------------------------------
                boolean getVoz = sharedPref.getBoolean("voz", true);
                if (getVoz) {
                    String text = getResources().getString(R.string.pausa);
                    String textTwo =  ejercicioNext;
                    ttsManager.initQueue(text + textTwo);
                }

                // carga próximo fragment---------------------------------------------------------------------------
                Fragment exercisePauseFragment2 = new P14();
                loadFragment(exercisePauseFragment2);

            }
        });
//---------------------------------------------------------------------------------------------

        // Inicialización de progressBar y textView
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // progressBar and textView must be set before the first timer below starts, since its
        // onTick writes to both.
        textView = view.findViewById(R.id.timer);

// inicialización de text to speech-------------------------------------------------------------------------------------
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Primer cuenta regresiva-------------------------------------------------------------------------------
        long millisInFuture = duration * 1000;
        // The first run starts as soon as the view is built: duration 30 gives 30,000 ms, ticking
        // every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {


                if (isPaused || isCanceled) {
                    cancel();
                } else {
                // tiempo countdown---------------------------------------------------------------------------------
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int) (millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Recarga gif
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; onPause has set isPaused, so the countdown stays stopped until
        // continue is pressed.
        gifImageView.startAnimation();
    }

    // Método para pausar la animación cuando la vista no está en pantalla
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    // Método para pausar la animación cuando la vista entra en pausa
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any pause of the fragment, such as opening DetailActCls, also halts the countdown at its
        // next tick.
        isPaused = true;
    }

    /**
     * Ends the exercise: empties the bar, whistles if "pito" is on, announces the next exercise if
     * "voz" is on, then swaps in P14.
     */
    private void onCountdownFinish() {
        // fin de la cuenta regresiva-------------------------------------------------------------------------
        progressBar.setProgress(0);

        boolean getPito = sharedPref.getBoolean("pito", true);
        if (getPito) {
            SoundPool.playWhistle(getContext());
        }

        boolean getVoz = sharedPref.getBoolean("voz", true);
        if (getVoz) {
            String text = getResources().getString(R.string.pausa);
            String textTwo =  ejercicioNext;
            ttsManager.initQueue(text + textTwo);
        }

        Fragment exercisePauseFragment2 = new P14();
        loadFragment(exercisePauseFragment2);

    }

    /**
     * Replaces whatever sits in R.id.content_main with the given fragment; getActivity() returns
     * null when the fragment is detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replace to run later on the main thread rather than immediately.
        transaction.commit();
    }
}
