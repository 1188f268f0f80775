/*
 * Runs one timed stretch screen for the thirteenth exercise of the day. It reads that exercise's
 * title, description, animation and video from static fields of Dia22, shows the animation, and
 * counts down Dia22.timeSerie seconds with a number and a progress bar. The pause, resume, info
 * and arrow buttons all work through the shared isPaused, isCanceled and timeRemaining fields. A
 * tick updates the display only while both flags are false and otherwise cancels its own timer,
 * while resume starts a fresh timer from the last saved time. When a countdown ends, it whistles
 * and speaks according to the "pito" and "voz" preferences and swaps in P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P14;

public class M13 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Length of the exercise in seconds, parsed from Dia22.timeSerie. It sets the first timer's
     * length and is the divisor in every progress calculation.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, both arrows and onPause, and read on every tick. A tick that finds it
     * true cancels its own timer, so a pause takes hold on the next tick and not at the moment of
     * the tap.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons just before leaving, and cleared again by resume.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining milliseconds recorded by a running tick, which is where resume restarts from.
     * It starts at 0 and changes only inside onTick.
     */
    private long timeRemaining = 0;

    public M13() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio13;
        desc = Dia22.desc13;
        gif = Dia22.gif13;
        video = Dia22.video13;
        ejercicioNext = Dia22.ejercicio14;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies made for the info listener, so it sends the values that were read from
        // Dia22 when the view was created.
        final String ejercicio2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        ImageView ejercicioImage = root.findViewById(R.id.ejer13);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // Writes a height of 100 pixels into the existing layout params before the first layout
        // pass.
        ejercicioImage.getLayoutParams().height = 100;

        LinearLayout lnLayouupo = root.findViewById(R.id.info);
        // Tapping info stops the animation, pauses the countdown, then opens DetailActCls with the
        // "titulo", "desc", "gif" and "video" extras. The countdown stays paused on return until
        // resume is tapped.
        lnLayouupo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", ejercicio2);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });
        // Must be assigned before the first timer starts, because ticks, onCountdownFinish and the
        // voice checks all read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt throws NumberFormatException when timeSerie is not a decimal integer,
        // which aborts view creation.
        duration = Integer.parseInt(Dia22.timeSerie);
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and builds a new timer from timeRemaining. The earlier
                // timer has already cancelled itself on a tick where a flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisUntilFinished = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time is scaled to 0–100. For example, with a duration
                            // of 30 the divisor is 300, so 30000 ms gives 100 and 15000 ms gives
                            // 50.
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
                // The "voz" preference defaults to true when it is absent, so speech is on unless
                // it has been turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String preparacion = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(preparacion);
                }

            }
        });

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String preparacion = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(preparacion);
                }
                isPaused = true;
            }
        });

        ImageView next1 = root.findViewById(R.id.left);
        next1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags makes the running timer cancel at its next tick. The current
                // exercise name is then spoken after the pausa string, and P13 replaces this
                // screen.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M13.this.ejercicio;
                    ttsManager.initQueue(texto + ejercicio);
                }
                loadFragment(new P13());
            }
        });

        ImageView next2 = root.findViewById(R.id.right);
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown, the next exercise name is spoken, and
                // P14 replaces this screen without waiting for the timer.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioNext = M13.this.ejercicioNext;
                    ttsManager.initQueue(texto + ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it fill and drain from the opposite edge.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Created after the listeners are registered. They read the field only when clicked, so
        // they use this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, so 30 becomes 30000. With ticks every 100 ms, the text
        // and bar refresh ten times a second.
        long millisInFuture = duration * 1000;
        final long countDownInterval = 100;
        CountDownTimer countDownTimer1 = new CountDownTimer(millisInFuture, countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // remaining time as a percentage of the full duration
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

        // The countdown starts as soon as the view is built, without any tap.
        countDownTimer1.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here. The countdown continues only through the resume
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
        // Pauses the countdown whenever the fragment leaves the foreground, for example when
        // DetailActCls opens.
        isPaused = true;
    }

    /**
     * Reached from the onFinish of either the first timer or a resumed one. It empties the bar,
     * plays the whistle if "pito" is set, announces the next exercise, and moves on to P14.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicioNext = M13.this.ejercicioNext;
            ttsManager.initQueue(texto + ejercicioNext);
        }
        loadFragment(new P14());

    }

    /**
     * Replaces whatever sits in content_main of the host activity, without adding to the back
     * stack. It needs the fragment to be attached, because it goes through getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
