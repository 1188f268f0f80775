/*
 * Runs the timed first exercise of the Dia11 list. onCreateView shows Dia11.ejercicio01 with its
 * GIF, parses Dia11.timeSerie as seconds and starts a countdown that updates a text counter and a
 * progress bar every 100 ms. Pause, left, the info row and onPause set isPaused, and the running
 * timer then cancels itself on its next tick; continue starts a new timer from timeRemaining. When
 * a timer finishes, or right is pressed, the fragment may whistle and speak the next exercise
 * name, then replaces itself with P2 in content_main. The cues follow the "voz" and "pito" default
 * preferences, both read with a default of true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.exercises;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p.P2;

public class ExerciseFragment extends Fragment {
    private TTSManager ttsManager = null;
    /**
     * Shared by every timer created here: a tick that sees isPaused or isCanceled cancels its own
     * timer instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last shown tick; continue restarts from this value, so it is 0
     * until the first tick has run.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Series length in seconds; the first timer uses a millisecond local of the same name that
     * hides this field.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    String video, gif, desc, ejercicio, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // This fragment shows entry 01 and announces entry 02 as next; the following step is P2.
        ejercicio=Dia11.ejercicio01;
        desc=Dia11.desc01;
        gif=Dia11.gif01;
        video=Dia11.video01;
        ejercicioNext = Dia11.ejercicio02;

        TextView nomEjer = view.findViewById(R.id.titulo);
        nomEjer.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
                Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies let the info listener capture the values it passes as extras to
        // DetailActCls.
        final String titulo = ejercicio;
        final String descp = desc;
        final String gifTxt = gif;
        final String videoTxt = video;

        ImageView imgCamera = view.findViewById(R.id.ejer1);
        imgCamera.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams param = imgCamera.getLayoutParams();
        param.height = 100;
        ViewGroup.LayoutParams parms = imgCamera.getLayoutParams();
        parms.height = 100;

        LinearLayout inameen = view.findViewById(R.id.info);
        inameen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, so on return the continue button
                // is needed to resume.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descp);
                intent.putExtra("gif", gifTxt);
                intent.putExtra("video", videoTxt);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a plain integer string; anything else throws NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(Dia11.timeSerie);

        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // The earlier timer cancelled itself on the first tick after the pause, so a new
                // one is built from the last remaining time, and the flags cleared just above keep
                // it running.
                long time = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Actualiza la vista con el tiempo restante aquí
                        // millisUntilFinished nos dice cuántos milisegundos nos quedan
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration is in seconds here, so duration * 10 is milliseconds per
                            // percent: with timeSerie 30 the divisor is 300, and 15000 ms left
                            // gives progress 50.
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

                // ttsManager is assigned further down in onCreateView, but before any click can
                // arrive.
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Left acts the same as pause: it stops the GIF, may speak the pause cue and sets
        // isPaused.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags stop the running timer from updating the view, and it cancels itself
                // on its next tick as P2 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.pausa);
                    String speecht = ejercicioNext;
                    ttsManager.initQueue(speech+speecht);
                }
                loadFragment(new P2());
            }
        });

        // Encuentra la ProgressBar y el TextView
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar visibly drains from the opposite side as progress falls
        // toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicializa el TTSManager
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for this timer: 30 seconds gives 30000.
        long duration = this.duration * 1000;
        CountDownTimer countDownTimer = new CountDownTimer(duration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Actualiza la vista con el tiempo restante aquí
                // millisUntilFinished nos dice cuántos milisegundos nos quedan
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration / 100 is milliseconds per percent: 30000 / 100 = 300, so 15000 ms
                    // left gives 50, the same result as the resumed timer's formula.
                    int progress = (int) (millisUntilFinished / (duration / 100));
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

    /**
     * Leaving the screen pauses the countdown; onStart restarts only the GIF, so the timer resumes
     * only through the continue button.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Shared end step for both timers: it empties the bar, may whistle, may speak the
     * R.string.pausa text joined to the next exercise name, then swaps in P2.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }


        if (sharedPref.getBoolean("voz", true)) {
            String speech = getResources().getString(R.string.pausa);
            String speecht = ejercicioNext;
            ttsManager.initQueue(speech+speecht);
        }
        loadFragment(new P2());
    }

    /**
     * Goes through the hosting activity's fragment manager to replace this fragment in
     * content_main; getActivity is non-null only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
