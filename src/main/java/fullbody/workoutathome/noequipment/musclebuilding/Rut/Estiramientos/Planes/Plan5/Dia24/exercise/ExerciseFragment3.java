/*
 * Runs the countdown screen for the day's third exercise. onCreateView takes the exercise's text,
 * gif and video from static Dia24 fields and the set length from Dia24.timeSerie, then starts a
 * timer straight away. Pausing is cooperative: buttons and onPause set isPaused or isCanceled, and
 * the running timer cancels itself on its next tick, keeping the last remaining milliseconds in
 * timeRemaining. The continue button starts a new timer from that value. When any timer runs out,
 * onCountdownFinish plays the optional whistle and speech and swaps in the next screen. The "voz"
 * and "pito" preferences, both true by default, switch speech and whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.Dia24;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P4;

/**
 * Screen for the third exercise: a countdown of Dia24.timeSerie seconds that leads to
 * P4 when it finishes, and to P3 when the user goes
 * back.
 */
public class ExerciseFragment3 extends Fragment {
    /**
     * Filled from Dia24's third-exercise fields; ejercicioNext holds the fourth exercise's name
     * for the hand-over announcement.
     */
    String ejercicio,desc,gif,ejercicioNext, video;
    private int duration;

    /**
     * Set by the arrow buttons as they leave this screen, and cleared by continue; a timer seeing
     * it set cancels on its next tick.
     */
    private boolean isCanceled = false;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Stays null until the end of onCreateView; only click handlers and timer callbacks use it,
     * and those run later.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by the info, pause and arrow buttons and by onPause, and reset only by continue. The
     * countdown obeys it on the next tick, not immediately.
     */
    private boolean isPaused = false;
    /**
     * Last remaining milliseconds seen by an unpaused tick, and the starting length for a resumed
     * timer; it is 0 before any tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Reads shared static data once; Dia24 must have been filled before this fragment builds
        // its view.
        ejercicio =Dia24.ejercicio03;
        desc  = Dia24.desc03;
        gif  = Dia24.gif03;
        video  = Dia24.video03;
        ejercicioNext = Dia24.ejercicio04;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide puts the gif into the view, and onStart begins the animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final locals captured by the info listener below.
        final String desc2 = desc;
        final String titulo2 = ejercicio;
        final String gif2 = gif;
        final String video2 = video;
        // Sets the third step indicator, R.id.ejer3, to ic_tool_8 with a height of 100 pixels.
        final ImageView imageView = (ImageView) root.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Pauses animation and countdown, then opens DetailActCls with the title, description, gif
        // and video as extras. The countdown stays paused afterwards until continue is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent abrirInfo = new Intent(getContext(), DetailActCls.class);
                abrirInfo.putExtra("titulo", titulo2);
                abrirInfo.putExtra("desc", desc2);
                abrirInfo.putExtra("gif", gif2);
                abrirInfo.putExtra("video", video2);
                startActivity(abrirInfo);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds parsed from text, e.g. "45" becomes 45; non-numeric text throws
        // NumberFormatException. It must be positive, because the progress formula divides by it.
        int dura = Integer.parseInt(Dia24.timeSerie);
        this.duration = dura;

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        // A new timer is built from timeRemaining on each resume, since a paused timer has already
        // cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused or cancelled tick changes nothing on screen and cancels the
                        // timer, so timeRemaining holds the previous tick's value.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del cronómetro
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // duration * 10 milliseconds make one percent. With 45 seconds, 45000
                            // ms left gives 45000 / 450 = 100 and 9000 ms gives 20, rounded down.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guarda el tiempo restante cuando el cronómetro se pausa
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el cronómetro si está en pausa o cancelado
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                // Inicia el cronómetro
                countDownTimer.start();

                // Speaks sn_weiter on resume if voice is enabled.
                if(sharedPref.getBoolean("voz",  true)){
                    String text = getResources().
                            getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);

        // Halts the gif, announces sn_pause if voice is on and raises isPaused so the timer stops
        // at its next tick.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String text = getResources().
                            getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;

            }
        });

        ImageView left = (ImageView) root.findViewById(R.id.left);

        // Returns to P3, announcing the pausa string followed by this exercise's name. Raising
        // both flags first makes the timer cancel on its next tick.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().
                            getString(R.string.pausa)+ejercicio;
                    ttsManager.initQueue(text);
                }
                Fragment newFragment = new P3();
                loadFragment(newFragment);
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);

        // Moves to P4 straight away, matching the finish path but skipping the whistle.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().
                            getString(R.string.pausa)+ejercicioNext;
                    ttsManager.initQueue(text);
                }

                Fragment newFragment = new P4();
                loadFragment(newFragment);
            }
        });

        // Looked up before the first timer starts, so no tick finds them unset.
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // The 180 degree turn makes the bar drain from the opposite side as progress drops from
        // 100 to 0.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        /* Inicio Todo sobre tts */
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Timer para que se acabe en al segundo x
        // Asignacion del temporizador y cuando acabe progressBar
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Actualizar el texto del cronómetro
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same percent formula as the resumed timer; with 45 seconds, 22500 ms left
                    // shows 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guarda el tiempo restante cuando el cronómetro se pausa
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el cronómetro si está en pausa o cancelado
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Inicia el cronómetro
        countDownTimer.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; a countdown paused by onPause needs continue to run again.
        gifImageView.startAnimation(); // Inicia la animación del GIF
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detiene la animación del GIF
        // The countdown also pauses while the fragment is not in front.
        isPaused = true;
    }

    /**
     * Clears the bar, then optionally whistles ("pito") and speaks the pausa string plus the next
     * exercise name ("voz"), then loads P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String text = getResources().
                    getString(R.string.pausa)+ejercicioNext;
            ttsManager.initQueue(text);
        }
        Fragment newFragment = new P4();
        loadFragment(newFragment);
    }


    /**
     * Swaps the fragment in R.id.content_main of the host activity through getActivity(), so it
     * needs the fragment attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
