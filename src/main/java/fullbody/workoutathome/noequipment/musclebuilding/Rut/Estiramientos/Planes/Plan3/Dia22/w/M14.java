/*
 * Runs one timed stretch screen for the fourteenth exercise of the day, using the fourteenth
 * exercise fields of Dia22 and showing the fifteenth exercise's name as the next one. It plays the
 * animation and counts down Dia22.timeSerie seconds on a number and a progress bar. Pause, resume,
 * info and the arrows coordinate through isPaused, isCanceled and timeRemaining: ticks update only
 * while both flags are false and otherwise cancel their own timer, and resume restarts from the
 * saved time. When the countdown ends, it whistles and speaks according to the "pito" and "voz"
 * preferences and swaps in P15.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p.P15;

public class M14 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    String ejercicio, ejercicioNext, desc, gif, video;
    /**
     * Exercise length in seconds from Dia22.timeSerie. It sets the first timer's length and
     * divides every progress value.
     */
    private int duration;

    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Written by pause, info, both arrows and onPause, and checked on each tick. The tick that
     * sees it true cancels its timer, so a pause lands within one 100 ms interval.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons before leaving, and lowered again by resume.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved by the last active tick, used as the starting length when
     * resume is tapped. It is 0 until a tick has run.
     */
    private long timeRemaining = 0;

    public M14() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia22.ejercicio14;
        desc = Dia22.desc14;
        gif = Dia22.gif14;
        video = Dia22.video14;
        ejercicioNext = Dia22.ejercicio15;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicio);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Snapshots for the info listener, holding the Dia22 values as they were when the view was
        // created.
        final String ejercicio2 = ejercicio;
        final String desc2 = desc;
        final String gif2 = gif;
        final String video2 = video;
        ImageView ejercicioImage = root.findViewById(R.id.ejer14);
        ejercicioImage.setImageResource(R.drawable.ic_tool_8);
        // Sets a height of 100 pixels on the existing layout params before the view is laid out.
        ejercicioImage.getLayoutParams().height = 100;

        LinearLayout lnLayouupo = root.findViewById(R.id.info);
        // Info stops the animation, marks the countdown paused and opens DetailActCls with four
        // extras. After returning, the countdown stays paused until resume is tapped.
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
        // Has to be set before the first timer starts, because ticks, onCountdownFinish and every
        // voice check read it.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // A timeSerie value that is not a decimal integer makes Integer.parseInt throw
        // NumberFormatException here, and the screen is not built.
        duration = Integer.parseInt(Dia22.timeSerie);
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resume clears both flags and starts a new timer from timeRemaining. The earlier
                // timer cancelled itself on its first tick after a flag was set.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisUntilFinished = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps the remaining time onto 0–100. For example, with a duration of
                            // 20 the divisor is 200, so 20000 ms gives 100 and 5000 ms gives 25.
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
                // A missing "voz" preference counts as true.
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
                // Both flags make the running timer cancel on its next tick. The current exercise
                // name is spoken after the pausa string, then P14 takes over the container.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicio = M14.this.ejercicio;
                    ttsManager.initQueue(texto + ejercicio);
                }
                loadFragment(new P14());
            }
        });

        ImageView next2 = root.findViewById(R.id.right);
        next2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the countdown, announces the next exercise and moves to P15 at once.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.pausa);
                    String ejercicioNext = M14.this.ejercicioNext;
                    ttsManager.initQueue(texto + ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar fills and empties from the opposite side.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);
        // Assigned after the listeners are registered. The listeners read the field on click, so
        // they reach this instance.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, so 20 becomes 20000. The 100 ms interval refreshes the display
        // ten times per second.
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

        // The countdown begins as soon as the view is created.
        countDownTimer1.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation. The countdown still waits for resume.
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
        // Pauses the countdown whenever the fragment is no longer in the foreground.
        isPaused = true;
    }

    /**
     * Called from the onFinish of either timer. It clears the bar, whistles if "pito" is set,
     * speaks the next exercise name and replaces this screen with P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true))
            SoundPool.playWhistle(getContext());
        if (sharedPref.getBoolean("voz", true)) {
            String texto = getResources().getString(R.string.pausa);
            String ejercicioNext = M14.this.ejercicioNext;
            ttsManager.initQueue(texto + ejercicioNext);
        }
        loadFragment(new P15());

    }

    /**
     * Replaces the contents of content_main in the host activity, without a back stack entry. It
     * requires the fragment to be attached, because it calls getActivity().
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
