/*
 * Shows the ninth exercise of the day's timed routine and counts it down. Its text, gif and video
 * come from Dia04ActTime's static fields, and its length in seconds from Dia04ActTime.timeSerie.
 * Every countdown timer and button share isPaused, isCanceled and timeRemaining: pausing, opening
 * details or leaving sets a flag so the live timer cancels itself on its next tick, and Continuar
 * starts a new timer from timeRemaining. Spoken cues depend on the "voz" preference and the end
 * whistle on "pito", both on by default. Leaving the screen always means replacing this fragment
 * in the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia4.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * One exercise screen of the day: shows exercise 9 from Dia04ActTime, runs its countdown, and
 * hands over to P10 when time runs out or to P9/P10 through the arrows.
 */
public class M9 extends Fragment {

    /**
     * Filled once in onCreateView from Dia04ActTime's statics; later changes to those statics do
     * not reach this screen.
     */
    String ejercicio, desc, gif, video, ejercicioNext;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Seconds per exercise. It sets the first timer's length and scales every tick into a bar
     * percentage.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Polled by every live timer on each tick; true makes that timer cancel itself, so this flag
     * is the shared stop switch for pause, info and onPause.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows just before the fragment is replaced, and cleared again by
     * Continuar.
     */
    private boolean isCanceled = false;
    /**
     * Updated on every active tick; it is the starting point for the timer that Continuar builds.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia04ActTime.ejercicio09;
        desc = Dia04ActTime.desc09;
        gif = Dia04ActTime.gif09;
        video = Dia04ActTime.video09;
        // The name of the next exercise is read here so the voice can announce it before moving to
        // P10.
        ejercicioNext= Dia04ActTime.ejercicio10;

        TextView titulo;
        titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // Local copies captured by the info listener, holding the exercise data as it was when the
        // view was built.
        String titu;
        titu = ejercicio;
        String des;
        des = desc;
        String g;
        g = gif;
        String v;
        v = video;

        ImageView ejer;
        ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_tool_8);
        // Raw pixels rather than dp. It is set before the first layout, so no relayout call is
        // needed.
        ejer.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {

                // Showing the details pauses the countdown; after coming back, the user has to
                // press Continuar to resume.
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

        //creo el objeto para acceder a las preferencias
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // NumberFormatException from parseInt aborts view creation if timeSerie is not a plain
        // integer.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);
        ImageView continuar;
        continuar= view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                // Resumir el temporizador
                isPaused = false;
                isCanceled = false;
                // Read before the new timer exists; once it runs, its ticks overwrite
                // timeRemaining again.
                long timeToResume = timeRemaining;
                        new CountDownTimer(timeToResume, 100) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                if (!isPaused && !isCanceled) {
                                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                                    // Remaining time as a percentage of duration, same scale as
                                    // the first timer.
                                    int progressInt = (int) (millisUntilFinished / (duration * 10));
                                    progressBar.setProgress(progressInt);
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

                // The "resume" cue plays unless "voz" is explicitly false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

            }

        });

        ImageView pausa;
        pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Stopping relies on the flag alone: the live timer notices it on its next tick
                // and cancels, keeping the last timeRemaining.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags go up before the fragment is replaced, so the old timer cancels
                // instead of reaching onCountdownFinish and loading P10.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    // The left arrow announces this screen's own exercise name; the pausa text is
                    // concatenated with no separator added here.
                    String text2 = ejercicio;
                    ttsManager.initQueue(text + text2);
                }

                Fragment f = new P9();
                loadFragment(f);

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising the flags first keeps the old timer from finishing later and loading P10
                // a second time.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String text2 = ejercicioNext;
                    ttsManager.initQueue(text + text2);
                }

                Fragment f = new P10();
                loadFragment(f);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar empties toward the other end as the value drops.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Convertir segundos a milisegundos
        long milliseconds = duration * 1000;
        // The first countdown starts right away for the full duration; every later run comes from
        // Continuar.
        new CountDownTimer(milliseconds, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 45, the divisor is 450, so 45000 ms left gives 100 and 9000 ms
                    // gives 20.
                    int progressInt = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressInt);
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
        // Only the gif restarts here. The countdown stays paused after returning from another
        // screen until Continuar is pressed.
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
        // Leaving the screen pauses the countdown so it does not run on in the background.
        isPaused = true;
    }

    /**
     * Runs at the end of the countdown: it clears the bar, plays the whistle unless "pito" is
     * false, announces the next exercise and moves on to P10.
     */
    private void onCountdownFinish() {
        // The bar is cleared before moving on, so it reads empty even if the last tick left a
        // value above zero.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            String text2 = ejercicioNext;
            ttsManager.initQueue(text + text2);
        }
        Fragment f = new P10();
        loadFragment(f);
    }

    public void loadFragment(Fragment fragment) {
        // Reemplazar el fragmento del contenedor con el nuevo fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Without addToBackStack, the back key does not return here. getActivity() must be
        // non-null, so this only works while the fragment is attached.
        transaction.replace(R.id.content_main, fragment); // Usa el ID del contenedor del fragmento correcto
        transaction.commit();
    }
}
