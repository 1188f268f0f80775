/*
 * Counts down a rest period before the ninth stretch of this cool-down. onCreateView copies entry
 * 09 of CoolEnt03 into fields, hooks up the buttons, and starts a timer of CoolEnt03.timePause
 * seconds that ends by loading StretchStepFragment9. The pause, back and skip buttons, the info
 * panel and onPause stop the running timer indirectly, by setting isPaused or isCanceled, which
 * the timer checks on each tick before calling cancel(). The tick also stores the remaining
 * milliseconds in timeRemaining, and the continue button starts a new timer from that value.
 * Navigation to StretchStepFragment8 or StretchStepFragment9 always goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.CoolEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise.StretchStepFragment8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est03.exercise.StretchStepFragment9;

/**
 * Pause screen shown before the exercise named by CoolEnt03 entry 09. A countdown of
 * CoolEnt03.timePause seconds runs, then StretchStepFragment9 is loaded. The user can pause, resume, open details,
 * or jump to StretchStepFragment8 or StretchStepFragment9.
 */
public class P9 extends Fragment {
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest parsed from CoolEnt03.timePause; it sets the first timer's length and scales
     * each tick into a percentage.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Both start false so the first timer runs. No timer reference is kept, so these flags are the
     * only way the buttons can stop a timer.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Saved on every unpaused tick; if continue is pressed before any tick has run, the new timer
     * is given 0 ms.
     */
    private long timeRemaining = 0;
    /**
     * The first countdown is started at the end of this method, so the rest begins as soon as the
     * view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // Name of the exercise before this one. It is spoken when the user steps back to StretchStepFragment8.
        ejercicio0Name = CoolEnt03.ejercicio08;
        ejercicioName = CoolEnt03.ejercicio09;
        ejercicioDesc = CoolEnt03.desc09;
        ejercicioGif = CoolEnt03.gif09;
        ejercicioVideo = CoolEnt03.video09;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the exercise-09 gif into the view; its animation is then started and stopped
        // by onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer9);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Height is set in raw pixels, so the marker's size depends on screen density.
        ejerImage.getLayoutParams().height = 100;

        // Captured by the info listener, these hand DetailActCls the exercise-09 values fixed at
        // view creation.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout layout3 = view.findViewById(R.id.info);
        layout3.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View arg0) {

                gifImageView.stopAnimation();
                // Stops the countdown before the detail screen opens; when the user comes back,
                // the continue button must be pressed to resume it.
                isPaused = true;

                Intent intent3 = new Intent(getContext(), DetailActCls.class);
                intent3.putExtra("titulo", titu);// da mi data
                intent3.putExtra("desc", des);// da mi data
                intent3.putExtra("gif", g);// da mi data
                intent3.putExtra("video", v);// da mi data
                startActivity(intent3);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer throws NumberFormatException here.
        duration = Integer.parseInt(CoolEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it shrink toward the other end as the percentage
        // drops.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int arithmetic widened to long: 10 seconds become 10000 ms.
        long durationMs = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference defaults to true, so prompts are spoken unless the user
                // turned them off.
                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled too keeps the old timer from reaching onFinish and loading
                // StretchStepFragment9 over the previous step.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to the previous exercise's step itself, not to the pause screen before
                // it.
                Fragment fragment = new StretchStepFragment8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Skipping ends the rest early and opens StretchStepFragment9, announcing exercise
                // 09.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                Fragment fragment = new StretchStepFragment9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                // The flags must be cleared before the new timer starts, or its first tick would
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled =false;

                // Continues from the last saved value: paused with 3200 ms left, this timer runs
                // 3200 ms and then only loads the step, with no whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Converts the time left into a percentage of the pause: duration 20
                            // and 5000 ms left give 5000 / 200 = 25.
                            int numberInteger = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(numberInteger);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new StretchStepFragment9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4999 ms is shown as 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int numberInteger = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(numberInteger);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle plays only when "pito" is on, which it is by default.
                if(sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz",true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is set to empty explicitly, since the last tick may have left it above
                // 0.
                progressBar.setProgress(0);

                // The normal end of the pause: the step screen for exercise 09 replaces this one.
                Fragment fragment = new StretchStepFragment9();
                loadFragment(fragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif resumes; the countdown, if onPause stopped it, waits for the continue
        // button.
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
        // Stops the timer whenever the fragment is paused, including when DetailActCls is opened
        // from the info panel.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into R.id.content_main of the hosting activity without adding it to
     * the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
