/*
 * Counts down the day's first exercise, showing its name, GIF and a link to its detail screen,
 * then hands over to the next step. The length comes from Dia10.timeSerie in seconds. A timer
 * started in onCreateView ticks every 100 ms, shows whole seconds, drives a progress value falling
 * from 100 to 0 and stores the milliseconds left. Pause, back, info and onPause only set isPaused,
 * which makes the running timer cancel itself on its next tick; continue starts a new timer from
 * the stored remainder. Timer finish and the next button both replace this fragment with P2, with
 * speech gated by the voz preference and a finish-only whistle gated by pito.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.Dia10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia10.p.P2;

/**
 * Countdown screen for the first exercise of the day. When the timer ends or next is tapped, it
 * hands off to P2.
 */
public class ExerciseTimerFragment extends Fragment {

    /**
     * The timer text and progress bar are assigned near the end of onCreateView, after the
     * listeners are attached but before the first timer starts, so every tick finds them set.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Both flags are read by every timer instance's onTick; either one being true makes that timer
     * cancel itself. Only the next button sets isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the last milliseconds-left value seen by an uncancelled tick. It starts at 0 and is
     * the start value for the timer that continue creates.
     */
    private long timeRemaining = 0;

    /**
     * These copy Dia10's first-exercise values; ejercicioNext holds the second exercise's name,
     * which is spoken before moving on.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reusing this fragment for another step means changing these five assignments, plus the
        // P2 target in the two places that navigate.
        ejercicio = Dia10.ejercicio01;
        desc = Dia10.desc01;
        gif = Dia10.gif01;
        video = Dia10.video01;
        ejercicioNext = Dia10.ejercicio02;

        // nombre del ejercicio--------------------------------------------------------------------------------------------------------------------------------------------------------
        TextView exerciseTextView = view.findViewById(R.id.titulo);
        exerciseTextView.setText(ejercicio);

        //Animacion imagen gif *****************************************************************************************************************
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Variables para el detalle del ejercicio -----------------------------------------------
        final String titleText = ejercicio;
        final String descText = desc;
        final String gifPath = gif;
        final String videoPath = video;

        // imagen de la herramienta--------------------------------------------------------------------------------------------------------------------------------------------------------
        ImageView toolImageView = view.findViewById(R.id.ejer1);
        toolImageView.setImageResource(R.drawable.ic_tool_8);  // IMAGEN HERRAMIENTAS
        // LayoutParams heights are raw pixels, so 100 renders at different physical sizes on
        // screens of different density.
        ViewGroup.LayoutParams params = toolImageView.getLayoutParams();
        params.height = 100; // ALTURA imagen herramienta
        params.height = 100;

        // info imagen acción---------------------------------------------------------------------------------------------------------------------------------------------------------------------
        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail screen sets isPaused, so the countdown cancels itself; when the user
        // returns, the timer stays stopped until continue is tapped.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //stop the gif
                gifImageView.stopAnimation();
                isPaused = true;
                // start
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifPath);
                intent.putExtra("video", videoPath);
                startActivity(intent);
            }
        });

        // RELOJ----------------------------------------------------------------------------------------------------------------------------------------------------------------
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a plain integer; duration is
        // in seconds and also feeds the progress divisor.
        duration = (Integer.parseInt(Dia10.timeSerie));

        // Continuar/iniciar============================================================================
        ImageView iniciar = view.findViewById(R.id.continuar);
        // Each tap starts one more timer. The flags are cleared first so the new timer's first
        // tick is not cancelled at once. It starts from the stored remainder: paused at 12400 ms,
        // it resumes showing 12.
        iniciar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timeToResume = timeRemaining;
                new CountDownTimer(timeToResume, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration*10 turns milliseconds into a percentage of the whole: for
                            // duration 30 the divisor is 300, so 30000 ms gives 100, 15000 gives
                            // 50 and 299 gives 0.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        }
                        else{
                            this.cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                boolean sound_voz = sharedPref.getBoolean("voz", true);
                if (sound_voz) {
                    String textWeiter = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created during onCreateView, before any click can run, so it
                    // is set by the time this handler fires.
                    ttsManager.initQueue(textWeiter);
                }
            }
        });
        // Pause button================================================================================
        ImageView buttonPause = (ImageView) view.findViewById(R.id.pausa);
        // Pause only stops the GIF, optionally speaks and raises the flag; timeRemaining keeps the
        // last value recorded by a tick.
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop the gif
                gifImageView.stopAnimation();
                // AVISO DE PAUSA EN VOZ ALTA
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String textWeiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textWeiter);
                }
                isPaused = true;
            }
        });
        // Back button================================================================================
        ImageView buttonBack = (ImageView) view.findViewById(R.id.left);
        // Back behaves exactly like pause and does not navigate.
        buttonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop the gif
                gifImageView.stopAnimation();
                // AVISO DE PAUSA EN VOZ ALTA
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String textWeiter = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textWeiter);
                }
                isPaused = true;
            }
        });
        // 1 next button================================================================================
        ImageView buttonnext11 = (ImageView) view.findViewById(R.id.right);
        buttonnext11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer cancels itself on its next tick instead
                // of updating this fragment's views after P2 replaces it.
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    // VARIABLES DE SONIDO PAUSA
                    String textCuentaReg1 = getResources().getString(R.string.pausa);
                    String textCuentaReg2 = ejercicioNext;
                    // Y ACA LA SUMA DE LAS CADENAS
                    String textCuentaReg01 = textCuentaReg1 + textCuentaReg2;
                    // LLAMADA AL SONIDO
                    ttsManager.initQueue(textCuentaReg01);
                }
                loadFragment(new P2());
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws the shrinking fill from the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // TIEMPO CRONOMETRO
        long totalDurationInMillis = (duration * 1000);
        // This first timer starts as soon as the view is created, with no tap needed; e.g.
        // duration 30 gives 30000 ms.
        new CountDownTimer(totalDurationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                }
                else{
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // onFinish runs only for a timer that was never cancelled, and it moves to the
                // next step.
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    // Start animating the GIF
    @Override
    public void onStart() {
        super.onStart();
        // onStart restarts the GIF but not the countdown, so after returning the clock stays
        // paused until continue.
        gifImageView.startAnimation();
    }

    // Stop animating the GIF
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Setting isPaused makes the running timer cancel on its next tick whenever the fragment
        // leaves the foreground.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // The last tick may have shown a value above zero, so the bar is cleared explicitly before
        // moving on.
        progressBar.setProgress(0);
        boolean sound = sharedPref.getBoolean("pito", true);
        if (sound) {
            SoundPool.playWhistle(getContext());
        }
        boolean sound_voz = sharedPref.getBoolean("voz", true);
        if (sound_voz) {
            // VARIABLES DE SONIDO Descanso
            String textCuentaReg1 = getResources().getString(R.string.pausa);
            String textCuentaReg2 = ejercicioNext;
            // Y ACA LA SUMA DE LAS CADENAS
            String textCuentaReg01 = textCuentaReg1 + textCuentaReg2;
            // LLAMADA AL SONIDO
            ttsManager.initQueue(textCuentaReg01);
        }

        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's manager and the same content_main container as ActivityFrags,
        // so P2 takes this fragment's place; getActivity requires the fragment to still be
        // attached.
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
