/*
 * Runs one timed exercise screen in the activity's content_main container. It reads the name,
 * description, GIF and video from Dia15's ejercicio11, desc11, gif11 and video11 fields, and the
 * length in seconds from Dia15.timeSerie. A countdown starts once the view is built. Pause, info
 * and the navigation controls never stop the timer directly; they set the shared isPaused and
 * isCanceled flags, which the timer checks on each tick. timeRemaining holds the last ticked value
 * so continuar can build a new timer from it. Reaching zero or tapping right swaps in P12, while
 * left swaps in P11.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P12;

public class M11 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; while it is true, the running timer cancels
     * itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled; continuar's new timer starts from
     * here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private SharedPreferences sharedPref;

    /**
     * Exercise length in seconds, used for the first timer's total (duration * 1000 ms) and as the
     * progress divisor (duration * 10).
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia15.ejercicio11;
        desc = Dia15.desc11;
        gif = Dia15.gif11;
        video = Dia15.video11;
        ejercicioNext = Dia15.ejercicio12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Copies captured by the info listener, fixing the extras sent to DetailActCls to the
        // values read when the view was built.
        String ejercicioData = ejercicio;
        String descData = desc;
        String gifData = gif;
        String videoData = video;

        ImageView iconEjer = rootView.findViewById(R.id.ejer11);
        iconEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconEjer.getLayoutParams();
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going to the detail screen pauses the countdown via the flag; after returning it
                // stays paused until continuar is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent detailAct = new Intent(getContext(), DetailActCls.class);
                detailAct.putExtra("titulo",ejercicioData);
                detailAct.putExtra("desc",descData);
                detailAct.putExtra("gif",gifData);
                detailAct.putExtra("video",videoData);
                startActivity(detailAct);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String time = Dia15.timeSerie;
        // If timeSerie is not a plain integer, Integer.parseInt throws NumberFormatException and
        // the view is not built.
        duration = Integer.parseInt(time);

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A fresh timer is needed since the paused one already cancelled itself; it counts
                // down from timeRemaining rather than the full length.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Because the flags are read per tick, a pause lands on the next tick and
                        // the last shown second remains visible.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: with duration 20, 5000 ms left gives 5000 / 200 = 25.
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

                countDownTimer.start();

                // "voz" defaults to true, so this prompt is spoken unless the preference was
                // switched off.
                if(sharedPref.getBoolean("voz", true)){
                    String com = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(com);
                }

            }
        });

        ImageView pausa = rootView.findViewById(R.id.pausa);

        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if(sharedPref.getBoolean("voz", true)){
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
                // Only the flag is set; timeRemaining keeps the last tick's value for continuar to
                // pick up.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags before the swap makes the timer cancel on its next tick
                // rather than reach onFinish and also load P12.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textReady = getResources().getString(R.string.pausa);
                    // Left speaks this screen's own exercise name; right and the countdown end
                    // speak ejercicioNext instead.
                    String ejercicio = M11.this.ejercicio;
                    ttsManager.initQueue(textReady + ejercicio);
                }
                P11 exercisePauseFragment11 = new P11();
                loadFragment(exercisePauseFragment11);

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textReady = getResources().getString(R.string.pausa);
                    String ejercicio = M11.this.ejercicioNext;
                    ttsManager.initQueue(textReady + ejercicio);
                }
                P12 exercisePauseFragment12 = new P12();
                loadFragment(exercisePauseFragment12);

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // A 180 degree rotation makes the bar shrink from the other side as progress falls.
        progressBar.setRotation(180);

        // Both views must be assigned before the timer below starts, because each tick updates
        // them.
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar el temporizador
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Starts at 100 and falls toward 0, since duration * 1000 ms divided by
                    // duration * 10 is 100.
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
        // The first timer covers duration * 1000 ms, e.g. 20000 ms for a timeSerie of "20", and
        // begins without any click.
        countDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF is restarted; a countdown stopped by onPause waits for continuar.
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
        // The running timer sees this flag on its next tick and cancels, leaving timeRemaining as
        // the resume point.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish once the count hits zero without a cancel.
     */
    private void onCountdownFinish() {
        // Lógica de lo que debe suceder cuando se completa el temporizador
        progressBar.setProgress(0);
        // "pito" defaults to true, so the whistle plays unless the preference was switched off.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            // The pausa string and the next exercise's name are joined with nothing between them.
            String textReady = getResources().getString(R.string.pausa);
            String ejercicio = M11.this.ejercicioNext;
            ttsManager.initQueue(textReady + ejercicio);
        }
        // Moves on to P12, as right does, but here after the whistle and the progress reset.
        P12 exercisePauseFragment12 = new P12();
        loadFragment(exercisePauseFragment12);

    }

    /**
     * Puts the given fragment in place of whatever fills content_main, using the host activity's
     * support fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit only schedules the transaction, so the swap takes effect after the current
        // handler returns.
        fragmentTransaction.commit();
    }
}
