/*
 * Drives the screen for the third exercise of Dia21. It reads the exercise's name, text, gif and
 * video from Dia21's static fields and shows the gif through Glide. It then counts down
 * Dia21.timeSerie seconds from the moment the view is built, ticking every 100 ms into a label and
 * a reversed progress bar. Pausing, opening info, the arrows and onPause set flags that the
 * running timer checks; the timer cancels itself once it sees one. Continue starts a new timer
 * from the saved timeRemaining. The end of the countdown and the right arrow load a P4, and the
 * left arrow loads a P3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.w;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.Dia21;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia21.p.P4;

public class M3 extends Fragment {
    private TTSManager ttsManager = null;
    private TextView textView;
    /**
     * Seconds per exercise. It is used for the first timer's length and as the divisor behind
     * every progress value, so zero is not allowed.
     */
    private int duration;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String desc,ejercicio,ejercicioNext,gif,video;
    private GifImageView gifImageView;

    /**
     * While true, the next tick calls cancel() and leaves the label and bar untouched.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons raise it; continue lowers it again.
     */
    private boolean isCanceled = false;

    /**
     * Last remaining time written by a tick. It is 0 before the first tick and is where a
     * continued countdown begins.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio =   Dia21.ejercicio03;
        desc =   Dia21.desc03;
        gif =   Dia21.gif03;
        video =   Dia21.video03;
        // Held for the spoken cue when the screen advances to the fourth exercise.
        ejercicioNext = Dia21.ejercicio04;


        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio ;
        final String des = desc ;
        final String ima = gif;
        final String vid = video;

        ImageView herramientas = view.findViewById(R.id.ejer3);
        herramientas.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = herramientas.getLayoutParams();
        // A fixed pixel height applied to the params before the first layout pass.
        layoutParams.height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown before the detail activity opens. Coming back leaves it
                // stopped until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", ima);
                intent.putExtra("video", vid);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Any non-integer timeSerie makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia21.timeSerie);


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();

                // Cleared before the new timer starts; a flag still set would make its first tick
                // cancel it.
                isPaused = false;
                isCanceled = false;

                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0: with duration 20, 10000 ms left
                            // gives 10000 / 200 = 50.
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
                };

                timer.start();

                // With no stored "voz" value the default true applies, so the cue is spoken.
                if (sharedPref.getBoolean("voz", true) ) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true) ) {
                    String sn_pausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pausa);
                }

                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags make the timer stop at its next tick rather than keep updating after
                // the fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    // The cue names the current exercise, not the next one.
                    ttsManager.initQueue(sn_pausa+ejercicio);
                }

                loadFragment(new P3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true) ) {
                    String sn_pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_pausa+ejercicioNext);
                }

                loadFragment(new P4());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar empties toward the other end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;
        CountDownTimer timer = new CountDownTimer(millisInFuture, 100) {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer seconds: 19999 ms reads 19.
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
        };

        // The views and ttsManager are all assigned above, which onTick and onCountdownFinish
        // depend on.
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes here; the countdown stays stopped after onPause until continue is
        // pressed.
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
        // The timer cancels on its next tick once the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, plays the whistle if "pito"
     * (default true) is set, speaks the next exercise if "voz" is set, then loads a new P4.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true) ) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true) ) {
            String sn_pausa = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_pausa+ejercicioNext);
        }

        loadFragment(new P4());
    }

    public void loadFragment(Fragment fragment) {
        // Puts the given fragment in place of the current one in content_main. It needs an
        // attached fragment, since getActivity() is used directly.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
