/*
 * Runs one timed exercise step of a stretching day. It shows the ninth exercise's name and
 * animation from Dia11's static fields, counts down Dia11.timeSerie seconds on a progress bar and
 * a seconds label, and then replaces itself with P10. Every timer and button shares three fields:
 * isPaused and isCanceled make a running timer cancel itself at its next tick, and timeRemaining
 * keeps the last ticked value so the continue button can start a fresh timer from that point.
 * Pause, the info screen and onPause all stop the count the same way, while the left and right
 * buttons cancel it and jump to P9 or P10. Spoken prompts and the whistle depend on the "voz" and
 * "pito" preferences, and both are on when the key is absent.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.fragments;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia11.p.P9;

public class M9 extends Fragment {

    /**
     * Copied from Dia11 when the view is created; ejercicioNext is used only in spoken prompts.
     */
    String ejercicio, desc, ejercicioNext, gif, video;
    private int duration;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;

    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; it stays 0 until
     * the first such tick and is the start value of the continue button's timer.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia11.ejercicio09;
        desc = Dia11.desc09;
        gif = Dia11.gif09;
        video = Dia11.video09;
        ejercicioNext = Dia11.ejercicio10;

        //Ejercicio
        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        //Gif
        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the info listener; they hold the values read from Dia11 at view
        // creation.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v1 = video;

        ImageView imageViewTool = v.findViewById(R.id.ejer9);
        imageViewTool.setImageResource(R.drawable.ic_tool_8); // Set the image resource
        // LayoutParams heights are in pixels, so this is 100 px whatever the screen density.
        imageViewTool.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the count, and the running timer cancels itself
                // on its next tick; the user resumes with the continue button.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v1);
                startActivity(intent);
            }
        });
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds per exercise; parseInt throws NumberFormatException if Dia11.timeSerie is not a
        // whole number, which makes view creation fail.
        duration = Integer.parseInt(Dia11.timeSerie);

        //Boton Seguir
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value rather than the full duration; for example,
                // pausing at 8700 ms left starts a new 8700 ms timer, and a new timer is created
                // on every press.
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Same percent-left formula as the first timer: 100 at the full
                            // duration, falling toward 0.
                            int timePassed = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(timePassed);
                            timeRemaining = millisUntilFinished; // Update the time remaining
                        } else {
                            // A set flag ends this timer for good; resuming always builds a new
                            // timer from timeRemaining.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The preference defaults to true, so prompts play until the user turns them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_seguir_ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_seguir_ejercicio);
                }
            }
        });

        //Boton Pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
                // Only the flag changes here, and the running timer stops when it next ticks.
                isPaused = true;
            }
        });

        //Boton left
        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the running timer cancel itself at its next tick, so it does not
                // reach onCountdownFinish and load P10 after this jump.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_leftright = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(sn_leftright + ejercicio);
                }
                loadFragment(new P9());
            }
        });

        //Boton right
        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_leftright = getResources().getString(R.string.pausa);
                    // Speaks the same prompt that the countdown's natural end gives, naming the
                    // next exercise.
                    ttsManager.initQueue(sn_leftright + ejercicioNext);
                }
                loadFragment(new P10());
            }
        });

        //ProgressBar
        progressBar = v.findViewById(R.id.progressBar);
        // The computed value falls from 100 toward 0, and the 180 degree rotation makes the bar
        // empty from the opposite side.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        //TextToSpeech
        ttsManager = new TTSManager();
        // Created before either timer starts; every callback that speaks runs later, so ttsManager
        // is set whenever it is used.
        ttsManager.init(getContext());

        //Cuenta regresiva al iniciar
        long timeMilis = duration * 1000;
        // Starts counting as soon as the view is built; duration * 1000 is int arithmetic, so 20
        // seconds gives 20000 ms.
        new CountDownTimer(timeMilis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of time left from integer division: with duration 20, 20000 / 200 =
                    // 100 at the start, 5000 / 200 = 25 with a quarter left, and 199 / 200 = 0 in
                    // the last moments.
                    int timePassed = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(timePassed);
                    timeRemaining = millisUntilFinished; // Update the time remaining
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; after onPause the countdown stays stopped until continue is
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
        // Leaving the screen pauses the count, so the timer cancels itself on its next tick
        // instead of moving on to the next step in the background.
        isPaused = true;
    }

    /**
     * Reached only through a timer's onFinish. It resets the bar, plays the whistle and names the
     * next exercise when enabled, then moves to P10.
     */
    private void onCountdownFinish() {
        // Set progress to 0 when countdown finishes
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String sn_leftright = getResources().getString(R.string.pausa);
            ttsManager.initQueue(sn_leftright + ejercicioNext);
        }
        loadFragment(new P10());
    }


    /**
     * Swaps the fragment into content_main of the host activity without adding a back stack entry;
     * getActivity requires this fragment to still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
