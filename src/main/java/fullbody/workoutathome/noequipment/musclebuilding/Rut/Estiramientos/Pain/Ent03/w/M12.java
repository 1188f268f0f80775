/*
 * Runs one timed exercise screen. It shows the twelfth exercise's title and animated GIF from
 * PainEnt03, counts down PainEnt03.timeSerie seconds on a text timer and a progress bar, and hands
 * over to P13 when the count reaches zero. Pausing works through the shared isPaused and
 * isCanceled flags: each timer checks them on every tick and cancels itself when either is set.
 * The last remaining time is kept in timeRemaining so the continue button can start a fresh timer
 * from there. Whistle and spoken cues follow the "pito" and "voz" preferences, and the side arrows
 * jump straight to P12 or P13.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.PainEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent03.p.P13;

public class M12 extends Fragment {

    /**
     * Drawn rotated by 180 degrees, and set to a value from 0 to 100 on every running tick.
     */
    private ProgressBar progressBar;

    private TTSManager ttsManager = null;

    private TextView textView;

    /**
     * Length of one set in seconds, parsed from PainEnt03.timeSerie. It is also the divisor that
     * turns remaining milliseconds into a percentage.
     */
    private int duration;

    /**
     * Checked on every timer tick. If either is true, the tick cancels its timer instead of
     * updating the screen.
     */
    private boolean isPaused = false, isCanceled = false;

    /**
     * Milliseconds left as of the last running tick. The continue button starts its new timer from
     * this value, so it stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;

    String ejercicio, desc, ejercicioNext, gif, video;

    private SharedPreferences sharedPref;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Exercise data comes from static fields of PainEnt03 at index 12, and the name at index
        // 13 is used when announcing what comes next.
        ejercicio = PainEnt03.ejercicio12;
        desc = PainEnt03.desc12;
        gif = PainEnt03.gif12;
        video = PainEnt03.video12;
        ejercicioNext = PainEnt03.ejercicio13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif string into the GifImageView, whose animation is then started and
        // stopped by the lifecycle methods and the buttons.
        Glide.with(this).load(gif).into(gifImageView);

        ImageView ejer12 = view.findViewById(R.id.ejer12);
        // Sets the ejer12 image in the shared layout and gives it a height of 100, which
        // LayoutParams measures in pixels.
        ejer12.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = ejer12.getLayoutParams();
        params.height = 100;

        LinearLayout infoEjercicio = view.findViewById(R.id.info);

        // Local copies captured by the info listener below, holding the values as of this call.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        infoEjercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the animation and pauses the countdown, so the
                // timer cancels itself on its next tick. Resuming afterwards is left to the
                // continue button.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer, and
        // this happens before any timer is created.
        duration = Integer.parseInt(PainEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes by building a new timer from timeRemaining with a 100 ms tick, because
                // the earlier timer cancelled itself. The flags are cleared first so the new
                // timer's ticks are not cancelled at once.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Turns milliseconds left into a percentage. With a duration of 45,
                            // the divisor is 450, so 45000 ms gives 100 and 9000 ms gives 20. A
                            // duration of 0 would divide by zero here.
                            int per = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(per);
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
                countDownTimer.start();
                // "voz" defaults to true, so the resume cue is spoken unless the preference has
                // been saved as false.
                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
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
                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
                // Only sets the flag. The running timer cancels itself at its next tick, within
                // about 100 ms.
                isPaused = true;
            }
        });

        ImageView exLeft = view.findViewById(R.id.left);

        exLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating so the old timer cancels on its next tick
                // rather than running on to onFinish.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
                    String speech = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(speech);
                }

                // Goes back to P12, announcing the current exercise's name after the pausa string.
                M12.this.loadFragment(new P12());
            }
        });

        ImageView exRight = view.findViewById(R.id.right);

        exRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    // Speak a phrase
                    String speech = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(speech);
                }

                // Skips ahead to P13, announcing the next exercise's name.
                M12.this.loadFragment(new P13());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts because onCountdownFinish speaks through it. The
        // button listeners only use it once clicked.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The first countdown starts as soon as the view is built. Its callbacks use progressBar,
        // textView and ttsManager, which are all assigned above.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int per = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(per);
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
        countDownTimer.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF. After onPause the countdown stays paused until the continue
        // button is pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It empties the progress bar, plays the whistle if
     * "pito" is on (default true), announces the next exercise and replaces this screen with P13.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if(sharedPref.getBoolean("pito",true)) {
            SoundPool.playWhistle(getContext());
        }
        if(sharedPref.getBoolean("voz",true)){
            // Speak a phrase
            String speech = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(speech);
        }
        Fragment fragment;
        fragment = new P13();
        loadFragment(fragment);
    }

    /**
     * Swaps the given fragment into content_main. getActivity() is dereferenced, so the fragment
     * must still be attached, and commit() schedules the change rather than applying it at once.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
