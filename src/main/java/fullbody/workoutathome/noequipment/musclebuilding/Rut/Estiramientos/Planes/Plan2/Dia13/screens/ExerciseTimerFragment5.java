/*
 * Runs the timed screen for the fifth exercise. onCreateView reads that exercise's title,
 * description, animation and video from static fields of Dia13, shows them, and starts a countdown
 * of Dia13.timeSerie seconds. Every 100 ms the countdown updates a seconds label and a progress
 * bar. All five click listeners write the flags isPaused and isCanceled, and both timers read
 * them: a timer that ticks while either flag is set cancels itself, and continuar starts a new
 * timer from timeRemaining. When a countdown ends, onCountdownFinish plays the whistle and speaks
 * a cue if the preferences allow, then swaps in the next page through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.screens;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.Dia13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.pause.PausePageFive;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia13.p.P6;

/**
 * Screen for the fifth exercise of this day: shows its title and animation, runs a countdown of
 * Dia13.timeSerie seconds, and on finish or on the right arrow replaces itself with
 * P6.
 */
public class ExerciseTimerFragment5 extends Fragment {
    /**
     * The "voz" key gates every spoken cue and "pito" gates the whistle. Both are read at each use
     * with a default of true, so a key that was never set leaves that sound on.
     */
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Length of the countdown in seconds. It is also the scale of the progress formula, so a tick
     * at the full length maps to 100.
     */
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Set by pause, info, both arrows and onPause, and cleared only by continuar. A timer that
     * sees it set on a tick stops instead of updating.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows, just before this fragment is replaced, so a timer that is still
     * alive cannot finish and navigate a second time.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished written by an unpaused tick. Once a timer stops, this keeps that
     * value, and continuar uses it as the new timer's length.
     */
    private long timeRemaining = 0;

    String ejercicio;
    String ejercicioNext;
    String gif;
    String video;
    String desc;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        //CONFIG PARAMETROS EJERCICIO

        ejercicio = Dia13.ejercicio05;
        desc = Dia13.desc05;
        gif = Dia13.gif05;
        video = Dia13.video05;
        // The next exercise's name is only spoken. The page shown next is fixed to P6 by the right
        // arrow and by onCountdownFinish.
        ejercicioNext = Dia13.ejercicio06;

        //CONFIG PARAMETROS EJERCICIO end

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the gif value. Playback is then started and stopped by the
        // startAnimation and stopAnimation calls in the listeners and lifecycle methods.
        Glide.with(this).load(gif).into(gifImageView);



        // Datos a pasar a DetailActCls
        String titulo_desc = ejercicio;
        // These locals are effectively final, so the anonymous info listener below can capture
        // them.
        String desc_desc = desc;
        String gif_desc = gif;
        String video_desc = video;




        ImageView ejer = view.findViewById(R.id.ejer5);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams heights are in pixels, so this view is 100 px tall on every screen density.
        ejer.getLayoutParams().height = 100;

        LinearLayout iconoInfo = view.findViewById(R.id.info);
        iconoInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Opening the detail screen stops the countdown at its next tick. Nothing here
                // restarts it; the user resumes with continuar after coming back.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo_desc);
                intent.putExtra("desc", desc_desc);
                intent.putExtra("gif", gif_desc);
                intent.putExtra("video", video_desc);
                startActivity(intent);
            }
        });


        //Sonidos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Dia13.timeSerie must be a decimal integer string. Otherwise Integer.parseInt throws
        // NumberFormatException and no view is returned.
        duration = Integer.parseInt(Dia13.timeSerie);

        // CONTINUAR
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Iniciar la cuenta atrás aquí
                gifImageView.startAnimation();
                isPaused = false;
                // Clearing both flags before the new timer starts lets its ticks update the label,
                // bar and timeRemaining.
                isCanceled = false;

                // Usar el tiempo restante como la duración inicial
                long duracionInicial = timeRemaining;

                // Example: with a 30 s duration, pausing at 12 400 ms left keeps timeRemaining at
                // 12400. The new timer then counts 12 400 ms and the label resumes at 12.
                new CountDownTimer(duracionInicial, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The divisor is the full length in hundredths, so the result is a
                            // percentage even on a resumed timer. Example: duration 30 gives 300,
                            // and 15 000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Reached on the first tick after a flag is set. Stopping here, before
                            // timeRemaining is written, keeps the last unpaused value for
                            // continuar.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // A resumed timer that runs out leads to the same finish path as the first
                        // one.
                        onCountdownFinish();
                    }


                }.start();


                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        // PAUSA
        ImageView icon1 = view.findViewById(R.id.pausa);
        icon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pause stops only the animation and raises the flag. The running timer cancels
                // itself on its next tick, within about 100 ms.
                gifImageView.stopAnimation();
                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }

                isPaused = true;
            }
        });

        // LEFT
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    // The spoken text is the pausa string joined directly to the current
                    // exercise's name.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Abrir el nuevo fragmento
                loadFragment(new PausePageFive());
            }
        });

        // RIGHT
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;
                boolean opcionBool = sharedPref.getBoolean("voz", true);
                if (opcionBool) {
                    // Here the pausa string is joined to the next exercise's name, which matches
                    // the page that is loaded below.
                    String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                // Abrir el nuevo fragmento
                loadFragment(new P6());
            }
        });


        //COUNTDOWN

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees draws it so that it fills from the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // ttsManager, progressBar and textView are assigned after the listeners that use them are
        // registered. No click can run before onCreateView returns, and the timer is only started
        // after these assignments.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        int countDownInterval = 100; // 100 ms
        // Seconds become milliseconds; for example, 30 gives 30 000.
        long duracionEnMilisegundos = duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duracionEnMilisegundos, countDownInterval) {
            public void onTick(long millisUntilFinished) {
                // Same tick logic as the resumed timer in continuar, so both keep timeRemaining
                // and the bar in step.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first countdown starts as soon as the view is built, without waiting for continuar.
        countDownTimer.start();


        //COUNTDOWN end

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. A countdown stopped by onPause stays stopped until
        // continuar is pressed.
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
        // Leaving the screen stops the countdown on its next tick, with the remaining time kept in
        // timeRemaining.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It clears the bar, since the last tick can leave it
     * above zero, and then plays the enabled sounds before replacing the fragment.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        //Pito

        boolean opcionBool = sharedPref.getBoolean("pito", true);
        if (opcionBool) {
            // Reproducir sonido chiflido
            SoundPool.playWhistle(getContext());
        }


        boolean opcionBool2 = sharedPref.getBoolean("voz", true);
        if (opcionBool2) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P6());
    }

    /**
     * Replaces whatever is in content_main. The transaction is not added to the back stack, so
     * Back does not return here. The fragment must still be attached, because getActivity() is
     * dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
