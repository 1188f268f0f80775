/*
 * Runs the third exercise screen of Dia20 in the same way as M2. onCreateView pulls exercise 03
 * data from static Dia20 fields, wires the info, continue, pause and two skip buttons, and starts
 * a countdown of Dia20.timeSerie seconds. Ticks and listeners share isPaused, isCanceled and
 * timeRemaining: a set flag makes the next tick cancel its timer, and continue seeds a new timer
 * from timeRemaining. Running out the clock and the forward skip both lead to P4, and the backward
 * skip leads to ExercisePauseFragmentThree, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.w;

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

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.pause.ExercisePauseFragmentThree;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia20.p.P4;

public class M3 extends Fragment {
    /**
     * Gif of the current exercise, loaded by Glide and paused or resumed by the buttons and the
     * start, stop and pause callbacks.
     */
    private GifImageView gifImageView;
    /**
     * Seconds per set from Dia20.timeSerie, used both for the first timer's length and for scaling
     * progress.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    String ejercicio,desc,gif,video,ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Flags polled by the running timer on each tick; setting either from a listener is how this
     * screen stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining time saved by each display-updating tick, which is the starting length for the
     * timer that continue creates.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia20.ejercicio03;
        desc = Dia20.desc03;
        gif = Dia20.gif03;
        video = Dia20.video03;
        // Only spoken, in the forward skip and the end-of-set announcement; the next screen itself
        // is fixed as P4.
        ejercicioNext = Dia20.ejercicio04;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        this.gifImageView = (GifImageView)view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);


        // Captured by the info listener, so it sends the exercise as it was at view creation.
        String tituloParaEnviar = ejercicio;
        String descParaEnviar = desc;
        String gifParaEnviar = gif;
        String videoParaEnviar = video;

        ImageView elemento = view.findViewById(R.id.ejer3);
        elemento.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels, as LayoutParams uses, for the ejer3 icon in the shared layout.
        elemento.getLayoutParams().height = 100;



        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Stops the countdown at its next tick before the detail activity opens, and the
                // countdown stays stopped after returning until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloParaEnviar);
                intent.putExtra("desc", descParaEnviar);
                intent.putExtra("gif", gifParaEnviar);
                intent.putExtra("video", videoParaEnviar);
                startActivity(intent);
            }
        });

        this.sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Parsed once; a non-numeric timeSerie throws here before any timer runs.
        this.duration = Integer.parseInt(Dia20.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Resume creates a separate timer instead of restarting the cancelled one; if no
                // tick has run yet, timeRemaining is still 0 and the timer starts with 0 ms.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 9800 ms is shown as 9.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // With duration 20 and 7000 ms left, 7000 / (20 * 10) = 35, meaning 35
                            // percent of the set remains.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                timer.start();

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(toSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(toSpeak);
                }
                // The flag is set after the voice cue, but both run in the same click, so the
                // timer sees it on its next tick either way.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags are raised before the screen is replaced, so any tick after this
                // cancels the timer instead of updating views that are being removed.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa)+ ejercicio;
                    ttsManager.initQueue(toSpeak);
                }
                // Going back opens ExercisePauseFragmentThree and speaks this exercise's own name.
                loadFragment(new ExercisePauseFragmentThree());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Forward skip: it stops the timer, names the upcoming exercise, and jumps to P4
                // without the whistle that a natural finish plays.
                isPaused = true;
                isCanceled = true;
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String toSpeak = getResources().getString(R.string.pausa)+ ejercicioNext;
                    ttsManager.initQueue(toSpeak);
                }
                loadFragment(new P4());
            }
        });


        this.progressBar = view.findViewById(R.id.progressBar);
        // Flipped by 180 degrees, so the falling progress value drains the bar from the reversed
        // side.
        progressBar.setRotation(180);

        this.textView = view.findViewById(R.id.timer);
        // Created after the listeners are attached; they read the field only when clicked, by
        // which time it is set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Countdown
        CountDownTimer timer = new CountDownTimer(this.duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        timer.start();




        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the gif on each return to the foreground but not the countdown.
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
        // Backgrounding stops the countdown through the flag, and only continue restarts it.
        isPaused = true;
    }

    /**
     * Common end of both timers: it forces the bar to 0, plays the whistle when "pito" is on
     * (default true), speaks the next exercise when "voz" is on, then shows P4.
     */
    private void onCountdownFinish() {
        this.progressBar.setProgress(0);
        boolean pito = this.sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        boolean voz = sharedPref.getBoolean("voz", true);
        if (voz) {
            String toSpeak = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(toSpeak);
        }
        loadFragment(new P4());

    }

    /**
     * Replaces content_main's fragment without a back-stack entry; this needs an attached
     * fragment, because getActivity() is dereferenced directly.
     */
    public void loadFragment(androidx.fragment.app.Fragment fragment){
        androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        androidx.fragment.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
