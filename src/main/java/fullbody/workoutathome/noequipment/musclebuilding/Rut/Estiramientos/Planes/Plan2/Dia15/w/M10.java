/*
 * Runs one timed exercise screen in the activity's content_main container. It takes the name,
 * description, GIF and video from Dia15's ejercicio10, desc10, gif10 and video10 fields, and the
 * length in seconds from Dia15.timeSerie. A countdown starts as soon as the view is built. The
 * pause, info and navigation controls stop it only by setting the shared isPaused and isCanceled
 * flags, which the running timer checks on its next tick. timeRemaining keeps the last ticked
 * value, so continuar can start a fresh timer from there. When the count ends or right is tapped
 * the fragment is replaced by P11, and left replaces it with P10.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia15.p.P11;

public class M10 extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, left, right and onPause; while it is true, whichever timer is running
     * cancels itself on its next tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by left and right, which leave the screen; continuar clears it along with isPaused.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last uncancelled tick; continuar builds its new timer from this
     * value.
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
     * Exercise length in seconds; it sets the first timer's total (duration * 1000 ms) and the
     * progress divisor (duration * 10).
     */
    private int duration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia15.ejercicio10;
        desc = Dia15.desc10;
        gif = Dia15.gif10;
        video = Dia15.video10;
        ejercicioNext = Dia15.ejercicio11;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, so the values sent to DetailActCls are the
        // ones read when the view was built.
        String ejercicioData = ejercicio;
        String descData = desc;
        String gifData = gif;
        String videoData = video;

        ImageView iconEjer = rootView.findViewById(R.id.ejer10);
        iconEjer.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = iconEjer.getLayoutParams();
        params.height = 100;

        LinearLayout info = rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown through the flag; on return it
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
        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, so
        // the view would fail to build.
        duration = Integer.parseInt(time);

        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because a paused one has already cancelled itself; it
                // resumes from timeRemaining, not from the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // The flags are read on each tick, so a pause takes effect on the next
                        // tick and the last shown second stays on screen.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percent left: with duration 30, 15000 ms left becomes
                            // 15000 / 300 = 50.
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

                // "voz" defaults to true, so the prompt is spoken unless that preference has been
                // turned off.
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
                // The flag alone halts the timer; timeRemaining is left as the last tick set it,
                // for continuar to reuse.
                isPaused = true;
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before the swap so the running timer cancels on its next tick
                // instead of reaching onFinish and loading P11 as well.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    String textReady = getResources().getString(R.string.pausa);
                    // Left announces this screen's own exercise name, whereas right and the
                    // countdown end announce ejercicioNext.
                    String ejercicio = M10.this.ejercicio;
                    ttsManager.initQueue(textReady + ejercicio);
                }
                P10 exercisePauseFragment10 = new P10();
                loadFragment(exercisePauseFragment10);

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
                    String ejercicio = M10.this.ejercicioNext;
                    ttsManager.initQueue(textReady + ejercicio);
                }
                P11 exercisePauseFragment11 = new P11();
                loadFragment(exercisePauseFragment11);

            }
        });

        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar shrink from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);

        // textView and progressBar must be assigned before the timer below starts, since every
        // tick writes to both.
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
                    // The value falls from 100 toward 0, since the full duration * 1000 ms divided
                    // by duration * 10 is 100.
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
        // The first timer runs for duration * 1000 ms, e.g. 30000 ms for a timeSerie of "30", and
        // starts without waiting for any click.
        countDownTimer.start();

        return rootView;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown stopped by onPause stays stopped until continuar
        // is tapped.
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
        // The running timer sees this flag and cancels itself on its next tick, leaving
        // timeRemaining as the point to resume from.
        isPaused = true;
    }

    /**
     * Called from either timer's onFinish when the count reaches zero without being cancelled.
     */
    private void onCountdownFinish() {
        // Lógica de lo que debe suceder cuando se completa el temporizador
        progressBar.setProgress(0);
        // "pito" also defaults to true, so the whistle plays unless that preference has been
        // turned off.
        if(sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz", true)){
            // The pausa string is joined directly to the next exercise's name, with nothing added
            // between them.
            String textReady = getResources().getString(R.string.pausa);
            String ejercicio = M10.this.ejercicioNext;
            ttsManager.initQueue(textReady + ejercicio);
        }
        // Moves on to P11, the same target as the right button, which differs only in skipping the
        // whistle and progress reset.
        P11 exercisePauseFragment11 = new P11();
        loadFragment(exercisePauseFragment11);

    }

    /**
     * Replaces whatever fragment fills content_main with the given one, through the host
     * activity's support fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        // commit schedules the transaction rather than running it at once, so the swap happens
        // after the calling handler returns.
        fragmentTransaction.commit();
    }
}
