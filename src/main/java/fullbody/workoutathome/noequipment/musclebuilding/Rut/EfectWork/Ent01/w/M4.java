/*
 * Runs one timed exercise screen. It shows the exercise in slot 04 of Ent01Act, counts down
 * Ent01Act.timeSerie seconds on a label and a progress bar, then whistles, announces the next
 * exercise and swaps in the P5 fragment. The countdown starts as soon as the view is built.
 * Nothing stops a timer directly: handlers set isPaused or isCanceled, and the next tick reads
 * them and cancels itself. timeRemaining keeps the last time seen, so Continue can start a fresh
 * timer from there. Previous and Next stop the countdown the same way, then replace the content
 * with P4 or P5.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.Ent01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent01.p.P5;

public class M4 extends Fragment  {

    /**
     * Length of one set in seconds, parsed from Ent01Act.timeSerie; both the millisecond start
     * value and the progress divisor come from it.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Exercise data copied from Ent01Act statics in onCreateView; ejercicioNext is the name spoken
     * when moving on to the following screen.
     */
    String ejercicio, desc, gif, ejercicioNext, video;

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences  sharedPref;

    /**
     * Both flags are read by every onTick; once either is true the ticking timer cancels itself,
     * which is how pause, navigation and onPause stop the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by an unpaused tick, used as the start of the timer Continue
     * creates; it stays 0 until such a tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 04 is this screen's exercise and slot 05 supplies the name of the one that follows.
        ejercicio = Ent01Act.ejercicio04;
        desc = Ent01Act.desc04;
        gif = Ent01Act.gif04;
        video = Ent01Act.video04;
        ejercicioNext = Ent01Act.ejercicio05;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide only loads the gif reference into the view; starting and stopping the animation is
        // left to the lifecycle methods and buttons.
        Glide.with(this).load(gif).into(gifImageView);

        // OBJETE EJERCICIO A IMG

        String titu=ejercicio, des=desc, g=gif, v=video;
        // Marks this exercise's slot, ejer4, with the ic_tool_8 icon; layout params height is in
        // pixels, so 100 is not scaled by screen density.
        ImageView img = view.findViewById(R.id.ejer4);
        img.setImageResource(R.drawable.ic_tool_8);
        img.getLayoutParams().height = 100;




        // Agregamos el clic listener al LinearLayout
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen pauses first, so the timer cancels on its next tick and keeps
        // timeRemaining for Continue; titu, des, g and v are effectively final locals so the
        // listener can capture them.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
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

        //Settings Features
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // the view is then never built.
        duration = Integer.parseInt(Ent01Act.timeSerie);

        // BOTON CONTINUAR
        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // The paused timer has already cancelled itself, so resuming builds a new one
                // starting at the saved timeRemaining with the same tick and finish logic.
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Verificar si el temporizador está en pausa
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time to 0..100 of the set: with duration 30 the
                            // divisor is 300, so 30000 ms gives 100, 15000 ms gives 50 and 299 ms
                            // gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante al pausar
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelar el temporizador si está en pausa o fue cancelado
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                // Iniciar el temporizador
                timer.start();

                // The voz preference defaults to true when never stored, so spoken cues are on
                // unless switched off.
                boolean ton = sharedPref.getBoolean("voz", true);
                if (ton == true){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        // BOTON PAUSA
        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Obtenemos la preferencia de voz
                boolean ton = sharedPref.getBoolean("voz", true);
                if (ton == true){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // The running timer sees this flag on its next tick and cancels, leaving
                // timeRemaining at the last value it recorded.
                isPaused = true;
            }
        });

        // BOTON ANTERIOR
        ImageView btn10 = view.findViewById(R.id.left);
        btn10.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting isCanceled too stops this screen's timer before P4 replaces it; the
                // spoken cue names the current exercise, not the next one.
                isCanceled = true;
                boolean ton = sharedPref.getBoolean("voz", true);
                if (ton == true){
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicio;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });

        // BOTON SIGUIENTE
        ImageView btn12 = view.findViewById(R.id.right);
        // Skipping ahead cancels the countdown the same way and opens P5, the fragment
        // onCountdownFinish also opens, but without the whistle.
        btn12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                boolean ton = sharedPref.getBoolean("voz", true);
                if (ton == true){
                    String text = getResources().getString(R.string.pausa);
                    text = text + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                Fragment fragment = new P5();
                loadFragment(fragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees flips it on screen, so the falling progress value empties
        // from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created after the listeners are wired, which works because no click can run before
        // onCreateView returns.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Calcular la duración en milisegundos
        long durationInMillis = duration * 1000;

        // Built only after progressBar and textView are assigned, because onTick writes to both;
        // seconds times 1000 gives milliseconds, so 30 becomes 30000.
        CountDownTimer timer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Verificar si el temporizador está en pausa
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down: 29999 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante al pausar
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancelar el temporizador si está en pausa o fue cancelado
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Iniciar el temporizador
        timer.start();
        return view;
    }

    @Override
    public void onStart(){
        super.onStart();
        // Restarts only the animation; the countdown stays paused until Continue is pressed.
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
        // Leaving the screen, for example for DetailActCls, also pauses, so the next tick cancels
        // the timer instead of letting it reach onFinish unseen.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish: empties the bar, whistles if the pito preference
     * (default true) allows, speaks the next name if voz allows, then moves to P5.
     */
    private void onCountdownFinish() {
        // TERMINO EL CICLO SIGUIENTE VA EL LAYOUT DE PAUSA
        // Todos para poner el progressBar en 0
        progressBar.setProgress(0);
        boolean ton = sharedPref.getBoolean("pito", true);
        if (ton == true){
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz == true){
            // The pausa string is followed directly by the next exercise's name, with no separator
            // added here.
            String text = getResources().getString(R.string.pausa);
            text = text + ejercicioNext;
            ttsManager.initQueue(text);
        }
        Fragment fragment = new P5();
        loadFragment(fragment);
    }

    public void loadFragment (Fragment fragment ){
        // Replaces whatever fragment sits in R.id.content_main of the host activity; the fragment
        // must be attached for getActivity() to supply the manager, and commit schedules the swap
        // rather than running it at once.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
