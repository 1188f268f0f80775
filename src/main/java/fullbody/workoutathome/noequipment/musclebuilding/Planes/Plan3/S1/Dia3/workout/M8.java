/*
 * Runs the timed set for exercise eight of this day as a fragment. It reads the exercise text, GIF
 * and video from static fields of Dia03ActTime, shows them, and counts down Dia03ActTime.timeSerie
 * seconds on a progress bar and a seconds label. The countdown, the buttons and the lifecycle
 * callbacks share the isPaused, isCanceled and timeRemaining fields. Any of them can raise a flag,
 * and the running timer then cancels itself on its next tick, leaving timeRemaining for continue
 * to resume from. When a timer runs out, onCountdownFinish plays the enabled cues and replaces
 * this fragment with P9, while the left and right arrows jump to P8 or P9 at once.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.workout;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia3.p.P9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M8 extends Fragment {

    /**
     * Snapshot of the current exercise's title, description, GIF and video, plus the next
     * exercise's title, copied from Dia03ActTime in onCreateView; ejercicioNext is what the voice
     * announces before moving on.
     */
    String desc, gif, ejercicio, video, ejercicioNext;
    /**
     * Set length in seconds, parsed from Dia03ActTime.timeSerie; it is also the base of the
     * divisor used for the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Raised by pause, info, both arrows and onPause; each timer checks it on every tick and
     * cancels itself while it is true.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrow buttons, so a timer still alive after navigating away cancels
     * instead of reaching onFinish.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts a fresh timer from this value.
     */
    private long timeRemaining = 0;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // These statics are read only once, here, so Dia03ActTime must have filled them before
        // this fragment is inflated.
        ejercicio = Dia03ActTime.ejercicio08;
        desc = Dia03ActTime.desc08;
        gif = Dia03ActTime.gif08;
        video = Dia03ActTime.video08;
        ejercicioNext = Dia03ActTime.ejercicio09;

        final TextView tTitulo = view.findViewById(R.id.titulo);
        tTitulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF asynchronously into the view; onStart and the buttons then start and
        // stop its animation.
        Glide.with(this).load(gif)
                .into(gifImageView);

        // Local copies captured by the info listener, fixed at the values they had when the view
        // was created.
        String titleEjercise = ejercicio;
        String descEjercise = desc;
        String gifEjercise = gif;
        String videoEjercise = video;

        ImageView ejerciceTool = view.findViewById(R.id.ejer8);
        ejerciceTool.setImageResource(R.drawable.ic_tool_8);
        // Height is set in pixels on the existing layout params before the view is first laid out,
        // so it takes effect without a separate layout request.
        ejerciceTool.getLayoutParams().height = 100;

        LinearLayout linearInfo = view.findViewById(R.id.info);
        linearInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Raising isPaused stops the countdown while the detail screen is open; the user
                // resumes it with continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titleEjercise);
                intent.putExtra("desc", descEjercise);
                intent.putExtra("gif", gifEjercise);
                intent.putExtra("video", videoEjercise);
                startActivity(intent);
            }
        });

        // The preferences are read again at every cue, so changing "voz" or "pito" takes effect on
        // the next one; both default to on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number, before
        // any timer has started.
        duration = Integer.parseInt(Dia03ActTime.timeSerie);

        final ImageView buttonContinue = view.findViewById(R.id.continuar);
        buttonContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resumes from timeRemaining rather than from the full set: if paused with 12400
                // ms left, the new timer runs 12.4 s and the label starts at 12.
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde donde se qued贸
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Pausing never stops a timer directly; the first tick that sees either
                        // flag cancels it, so timeRemaining keeps the last value shown.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales the remaining time so a full set maps to 100: with duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 3000 ms gives
                            // 10.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // Pausar el temporizador
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only when no flag was raised before the time ran out.
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sound);
                }
            }
        });

        ImageView buttonPause = view.findViewById(R.id.pausa);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String sound = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sound);
                }
                // The timer is not cancelled here; it sees isPaused on its next tick and stops
                // itself.
                isPaused = true;
            }
        });

        // [ ----------------------------------- PRESS BACK  ----------------------------------- ]
        ImageView buttonpauseleft = view.findViewById(R.id.left);
        buttonpauseleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running timer cancels without calling
                // onCountdownFinish and navigating a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    String siguiente = ejercicio;
                    // Going back announces this exercise's own title, since the left arrow leads
                    // to P8 rather than onward.
                    ttsManager.initQueue(pausa + siguiente);
                }

                Fragment fragment = new P8();
                // P8 replaces this fragment in content_main; no back-stack entry is added.
                loadFragment(fragment);
            }
        });

        // [ ----------------------------------- PRESS FORWARD  ----------------------------------- ]
        ImageView buttonPauseRight = view.findViewById(R.id.right);
        buttonPauseRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    final String pausa = getResources().getString(R.string.pausa);
                    // Going forward announces the following exercise, as onCountdownFinish does.
                    String siguiente = ejercicioNext;
                    ttsManager.initQueue(pausa + siguiente);
                }

                // Same destination as a countdown that runs out.
                Fragment fragment = new P9();
                loadFragment(fragment);
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Created after the listeners are set but before the first timer starts, because
        // onCountdownFinish and every button with a voice cue call it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds: a timeSerie of "45" gives 45000.
        long time = (duration * 1000);

        // The set starts as soon as the view is built; progressBar and textView were looked up
        // above because onTick writes to them.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText("" + String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);


                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    // Pausar el temporizador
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
        // Only the GIF restarts when the fragment becomes visible again; the countdown stays
        // paused until continue is pressed.
        gifImageView.startAnimation(); // Iniciar la animaci贸n cuando la actividad est茅 en primer plano
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animaci贸n cuando la actividad no est茅 en primer plano
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animaci贸n cuando la actividad est茅 en segundo plano
        // Leaving the foreground pauses the countdown through the flag, so it does not finish and
        // switch fragments while in the background.
        if (!isPaused) {
            isPaused = true; // Marcar la actividad como pausada
        }
    }

    /**
     * Completion path shared by both timers: it empties the bar, plays the whistle if "pito" is
     * on, announces the next exercise if "voz" is on, then moves to P9.
     */
    private void onCountdownFinish() {

        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        // [----------------- SOUND TTS -----------------] Play Sound TTS
        if (sharedPref.getBoolean("voz", true)) {
            final String pausa = getResources().getString(R.string.pausa);
            String siguiente = ejercicioNext;
            ttsManager.initQueue(pausa + siguiente);
        }

        Fragment fragment = new P9();
        loadFragment(fragment);
    }

    public void loadFragment(Fragment fragment) {
        // getActivity requires the fragment to be attached; the replace targets R.id.content_main
        // and is committed without a back-stack entry.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
