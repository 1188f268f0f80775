/*
 * Runs the timed first exercise of the Time04Act routine. It shows the exercise name and its
 * animated GIF, counts down Time04Act.timeSerie seconds on a 100 ms tick, and then moves to the
 * rest screen P2. The timer callbacks, the buttons and the lifecycle hooks share isPaused,
 * isCanceled and timeRemaining. A tick that sees either flag cancels its own timer, and the
 * continue button starts a new timer from timeRemaining. The whistle and the spoken cues depend on
 * the "pito" and "voz" preferences, and both are read with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.Time04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.TimeWorkout.Ent04.p.P2;

public class M1 extends Fragment {

    private ProgressBar progressBar;

    private TextView textView;

    private int duration;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, left, info, skip and onPause. While it is true, a running timer calls cancel()
     * on its next tick. Only the continue button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the skip button, together with isPaused. Continue clears it again.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. Continue restarts from this value, so
     * it is still 0 if continue is pressed before any tick has stored a value.
     */
    private long timeRemaining = 0;
    String ejercicio,ejercicioNext;
    String desc,gif,video;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle saveInstance) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, group, false);

        // Exercise data comes from static fields of Time04Act, which must be filled before this
        // view is built. ejercicioNext holds the second exercise's name, which is spoken when
        // moving to rest.
        ejercicio = Time04Act.ejercicio01;
        desc = Time04Act.desc01;
        gif = Time04Act.gif01;
        video = Time04Act.video01;
        ejercicioNext = Time04Act.ejercicio02;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener sends these copies, taken now, to DetailActCls.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejer1 = (ImageView) root.findViewById(R.id.ejer1);
        ejer1.setImageResource(R.drawable.ic_tool_8);
        // Shows ic_tool_8 in the ejer1 marker and sets its height to 100 pixels.
        ejer1.getLayoutParams().height = 100; 

        LinearLayout info = (LinearLayout)root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the details pauses the countdown. It stays paused after the user returns
                // until continue is pressed, because onStart restarts only the GIF.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie holds the length of one exercise in whole seconds. A non-numeric value makes
        // parseInt throw NumberFormatException, and the view is never returned.
        duration = Integer.parseInt(Time04Act.timeSerie);

        ImageView continuar = (ImageView)root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Each press creates a new timer. The earlier one called cancel() on the tick that
                // saw isPaused.
                long currentTime = timeRemaining;
                // ejecutar el resto de la duración del temporizador

                new CountDownTimer(currentTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress is the percentage of the full length still left. With
                            // duration 30 the divisor is 300, so 15000 ms left gives 50 and 3000
                            // ms gives 10.
                            int progressValue = (int) (millisUntilFinished / (M1.this.duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "continue" cue is queued only after the new timer has been started.
                if(sharedPref.getBoolean("voz",true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

            }
        });
        ImageView pausa = (ImageView)root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation(); //para la gif
                if(sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true; // indica que el temporizador se ha pausado
            }
        });

        // Here left acts like pause. It stops the GIF, speaks the pause cue and sets isPaused, and
        // it does not leave the screen.
        ImageView left = (ImageView)root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation(); //para la gif
                if(sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                isPaused = true; // indica que el temporizador se ha pausado
            }
        });

        ImageView right = (ImageView)root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Both flags are set before the fragment is replaced, so this screen's timer calls
                // cancel() on its next tick.
                isPaused = true; // indica que el temporizador se ha pausado
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String pause_ph = getResources().getString(R.string.pausa);
                    // The spoken text is the pausa string followed directly by the next exercise's
                    // name, with no separator added.
                    String voz = pause_ph + ejercicioNext;
                    ttsManager.initQueue(voz);
                }

                loadFragment(new P2());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it shrink toward the opposite end as progress
        // falls from 100 to 0.
        progressBar.setRotation(180);

        textView = root.findViewById(R.id.timer);

        // The TTSManager is created before onCreateView returns, so it exists before any listener
        // or tick can queue speech.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // This local variable shadows the field and holds milliseconds. That is why the tick code
        // uses M1.this.duration to reach the seconds value.
        long duration = this.duration * 1000;

        // The first countdown starts as soon as the view is built, not when the fragment becomes
        // visible.
        new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (M1.this.duration * 10));
                    progressBar.setProgress(progressValue);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen sets isPaused, so the running timer cancels on its next tick and the
        // user resumes with continue.
        isPaused = true;
    }

    /**
     * Natural end of the exercise. It clears the bar, plays the optional whistle, announces the
     * second exercise and opens P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito",true)){
            SoundPool.playWhistle(getContext());
        }

        if(sharedPref.getBoolean("voz",true)){
            String txt_time_ph = getResources().getString(R.string.pausa);
            String voz = txt_time_ph + ejercicioNext;
            ttsManager.initQueue(voz);
        }

        loadFragment(new P2());
    }

    /**
     * Swaps the fragment in content_main without adding a back-stack entry. getActivity() must be
     * non-null, so the fragment has to be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
