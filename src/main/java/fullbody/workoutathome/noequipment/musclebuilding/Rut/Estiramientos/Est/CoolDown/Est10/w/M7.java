/*
 * Runs the seventh cool-down exercise screen: it shows its title and GIF from CoolEnt10, counts
 * down CoolEnt10.timeSerie seconds on a text view and a progress bar, then whistles, announces the
 * eighth exercise and switches to P8. Shared fields tie the parts together. isPaused and
 * isCanceled are raised by the handlers and onPause and checked by each running timer on every
 * tick, and timeRemaining holds the time the continue button resumes from. The info button starts
 * DetailActCls, left goes to P7 and right to P8. The "voz" and "pito" preferences control speech
 * and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.CoolEnt10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.CoolDown.Est10.p.P8;

public class M7 extends Fragment {
    /**
     * Taken from CoolEnt10 in onCreateView; ejercicioNext is used only in the announcement for
     * what comes next.
     */
    String ejercicio,ejercicioNext,desc,gif,video;
    private SharedPreferences sharedPref;
    /**
     * Countdown seconds parsed from CoolEnt10.timeSerie; NumberFormatException results if it is
     * not integer text.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    /**
     * Null until created late in onCreateView; only callbacks that run after that point use it.
     */
    private TTSManager ttsManager = null;
    /**
     * A timer that sees either flag set on a tick cancels itself; continuar resets both to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left in milliseconds at the latest active tick; it remains 0 if no tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Slot 07 is this screen, and slot 08 is used only for the name of the next exercise.
        ejercicio =  CoolEnt10.ejercicio07;
        desc = CoolEnt10.desc07;
        gif =  CoolEnt10.gif07;
        video = CoolEnt10.video07;
        ejercicioNext = CoolEnt10.ejercicio08;

        TextView mejercicio =  view.findViewById(R.id.titulo);
        mejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the anonymous info listener.
        String titleText =ejercicio;
        String descText =desc;
        String gifUrl =gif;
        String videUrl =video;

        ImageView ejericicioText = view.findViewById(R.id.ejer7);
        ejericicioText.setImageResource(R.drawable.ic_tool_8);
        // Fixes the ejer7 marker's height in pixels ahead of layout.
        ejericicioText.getLayoutParams().height = 100;

        LinearLayout btnInfo =  view.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pausa gif
                gifImageView.stopAnimation();
                // Makes the countdown stop at its next tick while the detail activity is in front.
                isPaused = true;
                //inicio detalle
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleText);
                intent.putExtra("desc", descText);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videUrl);

                startActivity(intent);
            }
        });

        // Obtener la preferencia
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //obtener la duracion
        duration = Integer.parseInt(CoolEnt10.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //gif
                gifImageView.startAnimation();
                //countDown
                isPaused = false;
                isCanceled = false;
                // Continues from the saved time. For example, 20300 ms left shows 20 and counts
                // down from there.
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The same progress formula as the initial timer below.
                            int oldProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(oldProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Self-cancellation, since the handlers hold no reference to this
                            // timer.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // When "voz" has never been set, it counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String continuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(continuar);
                }
            }
        });

        ImageView pausar = view.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //pausa gif
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pausar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pausar);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The raised flags stop the running timer at its next tick. The current exercise's
                // name is spoken with the pause text before P7 is shown again.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicio);
                }
                Fragment fragment;
                fragment = new P7();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels like left, but speaks the next exercise and loads P8, the screen a
                // completed countdown also opens.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pausa = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(pausa + ejercicioNext);
                }
                Fragment fragment;
                fragment = new P8();
                loadFragment(fragment);
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Half-turn rotation so the bar shrinks towards the opposite end as progress drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Ready before any click handler that uses it can run.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds in int arithmetic; 60 becomes 60000.
        long startTime = duration * 1000;
        new CountDownTimer(startTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // The seconds shown are rounded down: 5999 ms appears as 5.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // For 60 seconds the divisor is 600: 60000 ms gives 100, 30000 gives 50 and
                    // under 600 gives 0.
                    int oldProgress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(oldProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes the animation only; after onPause, the timer still needs continuar.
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
        // The countdown halts at its next tick while the screen is away, and continuar can resume
        // it.
        isPaused = true;
    }

    /**
     * Reached when a timer expires uncancelled. It zeroes the bar, whistles unless "pito" is
     * false, announces the next exercise and moves on to P8.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            //pito
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            //letra
            String letra = getResources().getString(R.string.pausa);
            ttsManager.initQueue(letra + ejercicioNext);
        }
        Fragment fragment = new P8();
        loadFragment(fragment);
    }

    /**
     * Replaces the fragment in the host activity's content_main with the given one; this fragment
     * must still be attached to its activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
