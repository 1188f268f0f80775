/*
 * Drives the timed screen for the day's fourth exercise. onCreateView copies that exercise's name,
 * description, gif and video from static Dia24 fields, parses the set length from Dia24.timeSerie
 * and starts counting down at once. Buttons and onPause never stop a timer directly: they set
 * isPaused or isCanceled, and the timer cancels itself on its next tick. Before that, each
 * unpaused tick has saved the time left in timeRemaining, which continue uses to start a fresh
 * timer. A finished timer calls onCountdownFinish, which optionally whistles and announces the
 * next exercise before swapping fragments in R.id.content_main. The "voz" and "pito" preferences,
 * default true, control voice and whistle.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia24.p.P5;

/**
 * Screen for the fourth exercise: a countdown of Dia24.timeSerie seconds that ends on
 * P5, with navigation back to P4.
 */
public class ExerciseFragment4 extends Fragment {

    /**
     * Taken from Dia24's fourth-exercise fields; ejercicioNext is the fifth exercise's name,
     * spoken on the way to P5.
     */
    String ejercicio,desc,gif,ejercicioNext, video;
    private int duration;

    /**
     * Set only by the arrow buttons before they navigate, and cleared by continue; a live timer
     * cancels at its next tick when it is set.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Initialised at the end of onCreateView; it is used only from listeners and timer callbacks,
     * which run after that point.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by the info, pause and arrow buttons and by onPause, and lowered only by continue. It
     * is checked per tick, so a pause applies at the next tick.
     */
    private boolean isPaused = false;

    /**
     * Remaining milliseconds from the last unpaused tick; continue resumes from here. It is 0
     * until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // Static day data is read once, so Dia24 must be populated before this view is created.
        ejercicio = Dia24.ejercicio04;
        desc  = Dia24.desc04;
        gif  = Dia24.gif04;
        video  = Dia24.video04;
        ejercicioNext = Dia24.ejercicio05;

        TextView titulo = (TextView) root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        // Glide loads the gif; onStart starts the animation.
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies for capture by the info listener.
        final String desc2 = desc;
        final String titulo2 = ejercicio;
        final String gif2 = gif;
        final String video2 = video;
        // Gives the fourth step indicator, R.id.ejer4, the ic_tool_8 image and a height of 100
        // pixels.
        final ImageView imageView = (ImageView) root.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_tool_8);
        imageView.getLayoutParams().height = 100;

        LinearLayout info = (LinearLayout) root.findViewById(R.id.info);
        // Pauses the gif and the countdown, then launches DetailActCls with "titulo", "desc",
        // "gif" and "video" extras. On return the timer stays paused until continue is pressed.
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
        // Parses whole seconds, e.g. "20" gives 20; other text throws NumberFormatException. It
        // must be greater than 0, since the progress math divides by it.
        int dura = Integer.parseInt(Dia24.timeSerie);
        this.duration = dura;

        ImageView continuar = (ImageView) root.findViewById(R.id.continuar);
        // Resuming needs a new timer built from timeRemaining, because the old one cancelled
        // itself on a paused tick.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // While paused or leaving, the tick skips all updates and cancels, leaving
                        // timeRemaining at the previous tick's value.
                        if (!isPaused && !isCanceled) {
                            // Actualizar el texto del cronómetro
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // One percent is duration * 10 ms. For 20 seconds, 20000 ms left gives
                            // 20000 / 200 = 100 and 5000 ms gives 25; the result is truncated.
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

                // Announces sn_weiter on resume when voice is on.
                if(sharedPref.getBoolean("voz",  true)){
                    String text = getResources().
                            getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = (ImageView) root.findViewById(R.id.pausa);

        // Stops the gif, speaks sn_pause if voice is on and raises isPaused; the countdown halts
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

        // Goes back to P4 and speaks the pausa string plus this exercise's name; the flags raised
        // first make this screen's timer cancel on its next tick.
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
                Fragment newFragment = new P4();
                loadFragment(newFragment);
            }
        });

        ImageView right = (ImageView) root.findViewById(R.id.right);

        // Jumps to P5 as a completed countdown would, minus the whistle.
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

                Fragment newFragment = new P5();
                loadFragment(newFragment);
            }
        });

        // Found before the first timer starts, so ticks always have these views.
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotation by 180 degrees makes the bar shrink from the other end as progress goes from
        // 100 down to 0.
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

                    // Same percentage as in the continue handler; 20 seconds with 2000 ms left
                    // shows 10.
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
        // Restarts the animation only; the timer stays paused after onPause until continue.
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
        // Leaving the foreground pauses the countdown at its next tick as well.
        isPaused = true;
    }

    /**
     * Zeroes the bar, whistles when "pito" is on, speaks the pausa string and the next exercise's
     * name when "voz" is on, then shows P5.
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
        Fragment newFragment = new P5();
        loadFragment(newFragment);
    }


    /**
     * Puts the given fragment into R.id.content_main of the host activity through getActivity(),
     * which requires the fragment to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
