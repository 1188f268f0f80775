/*
 * Runs the first exercise of the day. It shows the exercise's title and GIF from Dia02ActTime,
 * counts down timeSerie seconds with a text timer and a progress bar, and then replaces itself
 * with P2. The timers and the buttons share two flags, isPaused and isCanceled. A running timer
 * cancels itself on the first tick that sees either flag set, and play starts a fresh timer from
 * the last saved timeRemaining. Spoken cues go through TTSManager and the whistle through
 * SoundPool, each controlled by a preference that defaults to on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.exercise;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia2.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * First exercise of the day: shows exercise 1 with a countdown and, when the countdown ends or is
 * skipped, hands over to P2.
 */
public class ExerciseFragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    String ejercicio;
    String ejercicioNext;
    String desc;
    String gif;
    String video;
    /**
     * Series length in whole seconds, parsed from Dia02ActTime.timeSerie; it also sets the divisor
     * used for progress.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Read on every tick. Once it is true, the running timer cancels itself, and only play starts
     * a new one.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when skipping, so the running timer's next tick takes the cancel
     * branch.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left. Whichever timer is running writes it on each unpaused tick, and play
     * reads it to resume.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia02ActTime.ejercicio01;
        desc = Dia02ActTime.desc01;
        gif = Dia02ActTime.gif01;
        video = Dia02ActTime.video01;

        ejercicioNext = Dia02ActTime.ejercicio02;
        TextView text = view.findViewById(R.id.titulo);
        text.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies, so the click listener below captures the values as they are at creation
        // time.
        final String title = ejercicio;
        final String description = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        ImageView ejer1 = (ImageView) view.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // LayoutParams height is in pixels, so this icon is 100 px tall whatever the screen
        // density.
        ejer1.getLayoutParams().height = 100;

        LinearLayout infoLayout = (LinearLayout) view.findViewById(R.id.info);
        // Agrega un OnClickListener a la vista
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Crea un nuevo Intent
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. On return the user must press
                // play, because onStart restarts only the GIF.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Aquí puedes añadir todos los extras que necesíes para el nuevo Intent
                intent.putExtra("titulo", title);
                intent.putExtra("desc", description);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);

                // Inicia la actividad
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be an integer string, because Integer.parseInt throws on anything else. A
        // value of zero would make the progress divisor below zero.
        duration = Integer.parseInt(Dia02ActTime.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se pausó
                long timeRemaining = ExerciseFragment.this.timeRemaining;
                // A new timer is built each time because the old one cancelled itself. It starts
                // from timeRemaining, so time spent paused is not counted.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress counts down from 100: the full run is duration*1000 ms and
                            // the divisor is duration*10. With duration 30, 30000/300 = 100 at the
                            // start and 15000/300 = 50 halfway.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            ExerciseFragment.this.timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                        } else {
                            cancel(); // Cancelar el CountDownTimer si está en pausa o cancelado
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true, so voice cues play unless the setting was
                // stored as off.
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(play);
                }
            }
        });
        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(play);
                }
                isPaused = true;
            }
        });
        // The left arrow does exactly what pause does.
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String play = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(play);
                }
                isPaused = true;
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap, so the old timer's next tick goes to the
                // cancel branch rather than updating the views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.pausa);
                    final String siguiente1 = ejercicioNext;
                    ttsManager.initQueue(siguiente +siguiente1);
                }
                loadFragment(new P2());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains from the opposite side as progress falls toward
        // 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);
        // Created after the listeners are wired but before any of them can run; the button
        // handlers use it only when clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // inicia el temporizador de la barra de progreso
        CountDownTimer timer = new CountDownTimer(duration * 1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Cancelar el CountDownTimer si está en pausa o cancelado
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        };

        // Counting starts as soon as the view is created, without waiting for play.
        timer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // inicia la animación del GIF
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        // detiene la animación del GIF
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        // detiene la animación del GIF
        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown through the shared flag. The timer stops on its
        // next tick and stays stopped until play is pressed.
        isPaused =  true;
    }

    /**
     * End of the countdown: it empties the bar, plays the whistle if "pito" is on, announces the
     * pausa string followed by the next exercise's name, and moves to P2. This is the same
     * hand-over as the skip button, plus the whistle and the bar reset.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)) {
            String siguiente = getResources().getString(R.string.pausa);
            final String siguiente1 = ejercicioNext;
            ttsManager.initQueue(siguiente +siguiente1);
        }
        loadFragment(new P2());
    }

    public void loadFragment(Fragment fragment) {
        // Uses the host activity's fragment manager and its content_main container, so this
        // fragment must be attached to an activity whose layout has that container.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
