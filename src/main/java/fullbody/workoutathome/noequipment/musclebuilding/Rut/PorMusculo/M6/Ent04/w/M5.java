/*
 * Runs the timed screen for the fifth exercise of a routine. It reads this exercise's title,
 * description, GIF and video, and the next exercise's title, from static fields of M6_4Activity,
 * then counts down timeSerie seconds with a timer that ticks every 100 ms. Pause, info and onPause
 * only raise isPaused; the running timer sees the flag on its next tick and cancels itself, and
 * Continue starts a new timer from timeRemaining. When the count ends, or an arrow is pressed, the
 * fragment may whistle or speak and then swaps itself in content_main for P5 or P6.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.M6_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M6.Ent04.p.P6;

public class M5 extends Fragment {

    /**
     * Current exercise values plus the next exercise's title, copied from M6_4Activity each time
     * the view is built.
     */
    String  ejercicio, desc, gif, video,
            ejercicioNext;

    /**
     * Length of one set in seconds; also the base of the progress percentage computed on every
     * tick.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Every tick checks both flags, and a true flag makes the running timer cancel itself instead
     * of updating the screen; isCanceled is raised only by the arrow buttons, and Continue clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran; Continue restarts the count from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 05 describes this exercise and slot 06 supplies the title spoken when moving
        // forward.
        ejercicio = M6_4Activity.ejercicio05;
        desc = M6_4Activity.desc05;
        gif = M6_4Activity.gif05;
        video = M6_4Activity.video05;

        ejercicioNext = M6_4Activity.ejercicio06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Fixed copies that the info listener reads when clicked.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        ImageView exercise5 = view.findViewById(R.id.ejer5);
        // The view is not yet laid out, so the 100 px height set on the existing params applies at
        // the first layout pass.
        exercise5.setImageResource(R.drawable.ic_tool_8);
        exercise5.getLayoutParams().height = 100;

        LinearLayout btnInfo = view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Opening the details pauses exactly like the pause button, so the count waits for
                // Continue afterwards.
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

        // getBoolean defaults to true here, so the 'voz' and 'pito' cues play unless stored as
        // false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // timeSerie must hold a decimal integer, or parseInt throws NumberFormatException, and it
        // must be above zero because each tick divides by duration * 10.
        duration = Integer.parseInt(M6_4Activity.timeSerie);

        ImageView btnContinuar = view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the last recorded time, e.g. a pause at 12340 ms left restarts a
                // 12.34 s count rather than the whole set.
                long timeRemainingOld = timeRemaining;

                new CountDownTimer(timeRemainingOld, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);

                }
            }
        });

        ImageView btnPausa = view.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }

                // Only the flag changes; the timer stops at its next tick, up to 100 ms later.
                isPaused = true;

            }
        });

        // Listener para los botones de navegacion.
        ImageView btnLeft = view.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Both flags stop the old timer at its next tick so it does not keep writing to
                // this screen after the switch.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }

                // Going back skips onCountdownFinish, so no whistle plays.
                loadFragment(new P5());

            }
        });

        ImageView btnRight = view.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    // Announces the next exercise the same way the natural end of the count does,
                    // but without the whistle.
                    ttsManager.initQueue(pausa + ejercicioNext);
                }

                loadFragment(new P6());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn, so the fill is drawn from the opposite end as the value drops from
        // 100 toward 0.
        progressBar.setRotation(180);

        // textView and progressBar must be assigned before the timer below starts, because its
        // ticks write to both.
        textView = view.findViewById(R.id.timer);
        // The listeners read ttsManager only when clicked, so creating it after wiring them is
        // enough.
        ttsManager = new TTSManager(); // Inicializacion Voz.
        ttsManager.init(getContext()); // Contexto Voz.

        // Whole set in milliseconds, e.g. 30 s gives 30000.
        final long durationMillis = this.duration * 1000;

        new CountDownTimer(durationMillis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    // Seconds are truncated, so 29950 ms shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Share of the set left, as a percentage: with duration 30, 15000 / 300 gives
                    // 50 and 30000 / 300 gives 100.
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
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
        // Leaving the foreground pauses the count, and it stays paused on return until Continue is
        // pressed.
        isPaused = true;
    }

    /**
     * Runs when a timer reaches zero: it empties the bar, plays the optional cues, then moves on
     * to P6.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(pausa + ejercicioNext);
        }

        loadFragment(new P6());

    }

    /**
     * Replaces whatever fills content_main in the host activity; getActivity() is null when the
     * fragment is detached, so this needs an attached fragment.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

        ft.replace(R.id.content_main, fragment);
        ft.commit(); // Reemplazo de fragmentos.

    }
}
