/*
 * Shows one timed exercise screen, filled from the Dia18 static fields ending in 02. onCreateView
 * loads the exercise gif with Glide, wires the info, continue, pause, left and right controls, and
 * starts a countdown of Dia18.timeSerie seconds. Every timer this fragment starts shares the
 * isPaused and isCanceled flags and the timeRemaining field. A timer cancels itself on its first
 * tick after either flag is set, and continuing builds a new timer from timeRemaining. When the
 * countdown ends, or an arrow is pressed, loadFragment swaps content_main to P2 or P3, with spoken
 * and whistle cues gated by the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia18.p.P3;

public class M2 extends Fragment {

    /**
     * The timer label and progress bar are looked up near the end of onCreateView, before the
     * first countdown starts, because every tick writes to them.
     */
    private TextView textView;
    private GifImageView gifImageView;
    private ProgressBar progressBar;

    /**
     * Copied from Dia18 each time the view is built; ejercicioNext is used only in the spoken cue
     * that names what follows.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;


    /**
     * Created after the click listeners are registered; the listeners read this field only when
     * clicked, so it is set by then.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    private int duration;

    /**
     * Checked on every tick of every timer here; setting either flag makes the running timer call
     * cancel() on its next tick instead of updating the screen.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds a tick recorded; continuar starts its new timer from this value,
     * so a pause at 12.3 s resumes near 12.3 s.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container,false);

        // The 03 name is read only so the right arrow and the countdown end can announce it.
        ejercicio = Dia18.ejercicio02;
        desc = Dia18.desc02;
        gif = Dia18.gif02;
        video = Dia18.video02;
        ejercicioNext = Dia18.ejercicio03;

        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicio);

        this.gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener reads these locals, so the detail activity receives the values read
        // when the view was created.
        final String ejercicioTemp = ejercicio;
        final String descTemp = desc;
        final String gifTemp = gif;
        final String videoTemp = video;

        // Only ejer2 gets the ic_tool_8 icon in this screen; layout-param heights are in pixels,
        // so this is 100 px.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height =100;

        LinearLayout ll_info = view.findViewById(R.id.info);
        ll_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the details pauses the gif and sets isPaused, so the countdown stops on
                // its next tick; the user resumes it with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",ejercicioTemp);
                intent.putExtra("desc",descTemp);
                intent.putExtra("gif",gifTemp);
                intent.putExtra("video",videoTemp);

                startActivity(intent);
            }
        });

        // getBoolean("voz"/"pito", true) treats an unset preference as on.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds per series; Integer.parseInt throws NumberFormatException if timeSerie is not a
        // decimal integer.
        duration = Integer.parseInt(Dia18.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are cleared first, or the new timer would cancel itself on its first
                // tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Same tick and finish logic as the first timer, but the length is whatever
                // timeRemaining last held rather than the full duration.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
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
                };
                countDownTimer.start();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoLeer = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoLeer);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);

        // Pausing only sets the flag; the running timer notices it on its next tick, up to 100 ms
        // later.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textoLeer = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoLeer);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);

        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the current timer stops on its next tick rather than
                // running on after this fragment is replaced.
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String textoLeer = getResources().getString(R.string.pausa);
                    // Announces the pausa string followed by this screen's own exercise name, then
                    // replaces the screen with a new P2.
                    String textoLeer2 = ejercicio;
                    ttsManager.initQueue(textoLeer+textoLeer2);
                }

                Fragment fragment = new P2();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if(sharedPref.getBoolean("voz",true)){
                    String textoLeer = getResources().getString(R.string.pausa);
                    // The right arrow names the next exercise, matching the cue spoken when the
                    // countdown ends.
                    String textoLeer2 = ejercicioNext;
                    ttsManager.initQueue(textoLeer+textoLeer2);
                }

                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so it drains from the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // The TTS manager is initialised before the first timer can finish and call
        // onCountdownFinish.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //countdown length in milliseconds
        long timerTotal = duration * 1000;

        // With timeSerie "30", timerTotal is 30000 ms and ticks arrive every 100 ms.
        CountDownTimer countDownTimer = new CountDownTimer(timerTotal, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // duration*10 is one percent of the total in milliseconds, so progress falls
                    // from 100 toward 0; with duration 30, 12345 ms left gives 12345/300 = 41 and
                    // the label shows 12.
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
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart and onStop only start and stop the gif; the countdown is governed by the flags.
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
        // Leaving the screen pauses the countdown; coming back does not restart it, since onStart
        // only resumes the gif, so time runs again only after continuar.
        isPaused = true;
    }

    private void onCountdownFinish() {
        // Clears the bar, since the last tick can leave it just above 0.
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            // Plays the whistle unless "pito" is set to false.
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textoLeer = getResources().getString(R.string.pausa);
            String textoLeer2 = ejercicioNext;
            ttsManager.initQueue(textoLeer+textoLeer2);
        }

        // Moves on to P3, the same target as the right arrow.
        loadFragment(new P3());
    }


    /**
     * Replaces whatever occupies content_main in the host activity with the given fragment;
     * getActivity() is dereferenced, so the fragment must be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
